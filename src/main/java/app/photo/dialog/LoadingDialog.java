/*
 * Full-window loading indicator with no dimming and two looks chosen by loadingType. The
 * constructors set up the content view and a centred, screen-filling window, and only store the
 * type. The look is applied in onCreate, which Android runs when the dialog is first shown or
 * created, so the type must be set before then. Type 1 loads one animation and shows the caption;
 * every other value shrinks the box and icon and hides the caption.
 */
package app.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorverel.photo.R;
import com.lorverel.photo.utils.DensityUtils;

public class LoadingDialog extends Dialog {
    private RelativeLayout loadingLayout;
    private ImageView loadingIcon;
    private TextView loadingText;
    /**
     * Only 1 selects the captioned look. The one-argument constructor leaves 0, and 0 or any other
     * value gets the compact look.
     */
    private int loadingType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingIcon = (ImageView) findViewById(R.id.iv_loding);
        loadingText = (TextView) findViewById(R.id.loading_text);
        loadingLayout = (RelativeLayout) findViewById(R.id.loding_layout);

        // onCreate runs after a constructor has stored loadingType, so the branch sees the value
        // the caller passed.
        if (loadingType == 1) {
            Glide.with(getContext()).load(R.drawable.loading_anim).into(loadingIcon);
            loadingText.setVisibility(View.VISIBLE);
        } else {
            // Compact look: the box is set to 100dp square and the icon to 50dp square, both
            // converted to pixels through DensityUtils before being applied.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingLayout.getLayoutParams();
            layoutParams.width = DensityUtils.floatDipToPx(getContext(), 100);
            layoutParams.height = DensityUtils.floatDipToPx(getContext(), 100);
            loadingLayout.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) loadingIcon.getLayoutParams();
            iconParams.width = DensityUtils.floatDipToPx(getContext(), 50);
            iconParams.height = DensityUtils.floatDipToPx(getContext(), 50);
            loadingIcon.setLayoutParams(iconParams);
            Glide.with(getContext()).load(R.drawable.loading_anim1).into(loadingIcon);
            loadingText.setVisibility(View.GONE);
        }

    }


    public LoadingDialog(Context context, int loadingType) {
        super(context, R.style.fk_nomal_dialog);
        setContentView(R.layout.dialog_loding);
        // The back key can close the indicator but a touch outside cannot. A dim amount of 0
        // leaves the screen behind it undarkened.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        getWindow().setDimAmount(0f);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = LayoutParams.FILL_PARENT;
        lp.height = LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
        this.loadingType = loadingType;
    }



    /**
     * The window setup matches the two-argument constructor, and loadingType stays 0, so this
     * gives the compact look.
     */
    public LoadingDialog(Context context) {
        super(context, R.style.fk_nomal_dialog);
        setContentView(R.layout.dialog_loding);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(true);
        getWindow().setDimAmount(0f);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = LayoutParams.FILL_PARENT;
        lp.height = LayoutParams.FILL_PARENT;
        getWindow().setAttributes(lp);
    }



}
