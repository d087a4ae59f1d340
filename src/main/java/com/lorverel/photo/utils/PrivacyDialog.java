/*
 * Shows a modal dialog with a title, a text body and confirm and cancel buttons, assembled by
 * Builder. The private constructor inflates the layout and finds the views, so every setter can
 * run right after construction; Builder's create methods then copy the collected texts and
 * listener into the new dialog. A click on either button calls the matching OnConfirmListener
 * method and then dismisses. showPrivacyDialog fills the builder with fixed privacy-notice text
 * and maps the two buttons onto an OnResultListener.
 */
package com.lorverel.photo.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorverel.photo.R;

/**
 * 自定义对话框类文件
 *
 */
public class PrivacyDialog extends Dialog implements View.OnClickListener {

    /**
     * 点击对话框外面部分进行取消操作
     **/
    public static boolean cancelOnTouchOutside = true;
    /**
     * Hidden by the Builder when no cancel text is given.
     */
    private TextView cancelView;
    private Button confirmButton;
    private TextView contentView;
    private OnConfirmListener listener;

    private TextView titleView;

    /**
     * 初始化控件并赋相应值 *
     */
    private void initViews() {
        setContentView(R.layout.dialog_provacy);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.btn_cancel);
        cancelView.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);

    }

    /**
     * 取消按钮所显示的内容 *
     */
    private void setCancelText(CharSequence text) {
        cancelView.setText(text);
    }

    /**
     * 确定按钮所显示的内容 *
     */
    private void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    private void setConfirmTextColor() {
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    /**
     * 显示的内容 *
     */
    private void setContentText(CharSequence content) {
        // LinkMovementMethod lets ClickableSpans in the content respond to taps.
        contentView.setText(content);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 标题 *
     */
    private void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * The confirm button, labelled "再次查看", calls listener.onSuccess and the cancel button,
     * labelled "确认退出", calls listener.onCancel; both then close the dialog. createStyled(false)
     * together with setCancelable(false) leaves those buttons as the only way for the user to
     * close it.
     */
    public static void showPrivacyDialog(Context mContext, final OnResultListener listener) {
        String title = "温馨提示";
        String content = "我们严格按照法律要求，采取一系列安全措施，保护您的个人权益和信息安全。\n" +
                " 您若不同意隐私，我们将无法为您提供证件照服务";
        SpannableString spannableString = new SpannableString(content);
        new Builder(mContext)
                .setTitle(title)
                .setContent(spannableString)
                .setConfirmText("再次查看")
                .setCancelText("确认退出")
                .setListener(new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        listener.onSuccess();
                    }

                    @Override
                    public void cancel() {
                        listener.onCancel();

                    }
                })
                .createStyled(false)
                .show();
    }

    /**
     * 弹出的自定义对话框的确认和取消的接口 *
     */
    @Override
    public void onClick(View v) {
        // A listener is required: without one, clicking either button throws NullPointerException
        // before any dismiss. The listener runs before dismiss, so it sees the dialog still
        // showing.
        if (listener == null) {
            throw new NullPointerException("not found onDialogClickListener");
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                listener.onConfirm();
                dismiss();
                break;
            case R.id.btn_cancel:
                listener.cancel();
                dismiss();
                break;
            default:
                break;
        }
    }

    private PrivacyDialog(Context context) {
        // Uses the myDialogTheme style and builds the views at once, so a dialog never exists
        // without its views.
        super(context, R.style.myDialogTheme);
        initViews();
    }

    public interface OnResultListener {
        void onSuccess();

        void onCancel();

    }

    public interface OnConfirmListener {
        void onConfirm();

        void cancel();

    }

    /**
     * Collects texts and a listener without checking them; in create a null title or content just
     * shows empty text, and a null or empty cancelText hides the cancel button.
     */
    public static class Builder {
        private String cancelText;// 取消按钮的内容
        private String confirmText;// 确认按钮的内容
        private CharSequence content;// 内容文字
        private OnConfirmListener listener;// 监听事件
        private Context context;
        private String title;// 标题

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 创建对话框
         */
        public PrivacyDialog build() {
            return create(true);
        }

        /**
         * 创建对话框并提供是否可点击外部取消
         */
        public PrivacyDialog buildWithTouchOutside(boolean cancelOnTouchOutside) {
            return create(cancelOnTouchOutside);
        }

        /**
         * 创建Dialog
         */
        public PrivacyDialog create(boolean cancelOnTouchOutside) {
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.setTitleText(title);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentText(content);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);

            if (TextUtils.isEmpty(cancelText)) {
                dialog.cancelView.setVisibility(View.GONE);
            } else {
                dialog.cancelView.setVisibility(View.VISIBLE);

            }

            PrivacyDialog.cancelOnTouchOutside = cancelOnTouchOutside;
            // When the argument is true, the platform Dialog also turns cancelable back on,
            // overriding setCancelable(false) above; with false the dialog stays non-cancelable.
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.listener = this.listener;
            return dialog;
        }

        /**
         * 创建 Dialog
         */
        public PrivacyDialog createWithConfirmColor(boolean cancelOnTouchOutside) {
            PrivacyDialog dialog = new PrivacyDialog(context);
            dialog.setTitleText(title);

            dialog.setContentText(content);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            dialog.setConfirmTextColor();
            if (TextUtils.isEmpty(cancelText)) {
                dialog.cancelView.setVisibility(View.GONE);
            } else {
                dialog.cancelView.setVisibility(View.VISIBLE);

            }
            PrivacyDialog.cancelOnTouchOutside = cancelOnTouchOutside;
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            dialog.listener = this.listener;
            return dialog;
        }

        /**
         * Used by showPrivacyDialog; behaves exactly like createWithConfirmColor.
         */
        public PrivacyDialog createStyled(boolean cancelOnTouchOutside) {
            return createWithConfirmColor(cancelOnTouchOutside);
        }

        /**
         * 取消按钮的内容
         */
        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * 确认按钮的内容
         */
        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /**
         * 内容
         */
        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * 监听事件
         */
        public Builder setListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 标题
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

    }

}
