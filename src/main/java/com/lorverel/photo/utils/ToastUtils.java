/*
 * Shows toasts in three styles through the application context. A top-aligned, full-width bar
 * toast reuses one static Toast whose view is reinflated and recoloured on each call; a centered
 * plain toast reuses another static Toast, so a new message replaces the old text; a centered
 * toast with an optional background image is created fresh each time.
 */
package com.lorverel.photo.utils;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverel.photo.R;

public class ToastUtils {
    private static Toast toast;
    private static TextView textView;
    private static Toast centerToast;

    /**
     * Must run before textView or toast is used; showToastResId relies on it to create both. The
     * cast requires the parent of toast_tv in the toastbg layout to be a LinearLayout.
     */
    private static void setupToastView(boolean isError) {
        LayoutInflater inflater = LayoutInflater.from(AppContext.getContext());
        View view = inflater.inflate(R.layout.toastbg, null);
        textView = (TextView) view.findViewById(R.id.toast_tv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.width = AppContext.getScreenWidth();
        textView.setLayoutParams(layoutParams);
        if (isError) {
            textView.setBackgroundResource(R.color.toast_error_bg);
        } else {
            textView.setBackgroundResource(R.color.toast_nomal_bg);
        }
        if (toast == null) {
            toast = new Toast(AppContext.getContext());
        }

        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, 0);

    }

    /**
     * 可以显示背景图的
     */
    public static void showToast(String msg, boolean showBackground) {
        // This local Toast hides the static field, so each call makes its own toast instead of
        // replacing one already on screen.
        Toast toast = new Toast(AppContext.getContext());
        View view = View.inflate(AppContext.getContext(), R.layout.toast_text_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_text_toast);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_toast_bg);
        toast.setDuration(Toast.LENGTH_SHORT);
        tv.setText(msg);
        if (showBackground) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(view);
        toast.show();
    }

    public static void showToastResId(int resId, boolean isError) {
        setupToastView(isError);
        textView.setText(resId);
        toast.show();

    }
    public static void showShortToast(String msg) {
        if (centerToast == null) {
            centerToast = Toast.makeText(AppContext.getContext(), "", Toast.LENGTH_SHORT);
            centerToast.setGravity(Gravity.CENTER, 0, 0);
        }
        centerToast.setText(msg);
        centerToast.show();
    }
    /**
     * Shares centerToast with showShortToast, so either method updates the same Toast.
     */
    public static void showShortToastStyled(String msg, boolean isError) {
        if (centerToast == null) {
            centerToast = Toast.makeText(AppContext.getContext(), "", Toast.LENGTH_SHORT);
            centerToast.setGravity(Gravity.CENTER, 0, 0);
        }
        centerToast.setText(msg);
        centerToast.show();
    }

}
