package com.lorverel.photo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorverel.photo.R;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.module.about.H5Activity;

/**
 * Instances are built only through PrivacyDialogBuilder, since the constructor is private.
 */
public class PrivacyDialog3 extends Dialog implements View.OnClickListener {

    /**
     * Shared by every instance and overwritten by each create call.
     */
    public static boolean canceledOnTouchOutside= true;//判断dialog是否可以取消
    private TextView titleView;//标题View
    private TextView contentView;//显示内容View
    private Button confirmButton;//确定按钮
    private TextView cancelButton;//取消按钮
    private DialogClickListener listener;

    /**
     * Gives the exclusive end index for setSpan, and the phrase must occur in content. For a
     * six-character phrase such as 《隐私政策》 found at index 30, the span runs from 30 to 36.
     */
    private static int indexOfEnd(String content,String phrase){
        return content.indexOf(phrase) + phrase.length();
    }

    private static int indexOfStart(String content,String phrase){
            return content.indexOf(phrase);
    }

    public static void showPrivacyDialog(Context context,final PrivacyCallback callback) {
        // Both bracketed titles must stay in this text exactly as written, because the span ranges
        // are found by searching for them.
        String content = "尊敬的用户，感谢您使用" + context.getString(R.string.app_name) + "！在您使用前，请您务必审阅《隐私政策》,《用户协议》的所有条款，我们会在协议允许的范围内合理安全地使用您的信息。";
        SpannableString spannableString = new SpannableString(content);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3ec9b4")),indexOfStart(content,"《隐私政策》"),indexOfEnd(content,"《隐私政策》"),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(),indexOfStart(content,"《隐私政策》"),indexOfEnd(content,"《隐私政策》"),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // The color, underline and click spans share one range, so editing a phrase moves all
        // three together.
        spannableString.setSpan(new PolicyLinkSpan(context, true),indexOfStart(content,"《隐私政策》"),indexOfEnd(content,"《隐私政策》"),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#3ec9b4")),indexOfStart(content,"《用户协议》"),indexOfEnd(content,"《用户协议》"),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(),indexOfStart(content,"《用户协议》"),indexOfEnd(content,"《用户协议》"),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new PolicyLinkSpan(context, false),indexOfStart(content,"《用户协议》"),indexOfEnd(content,"《用户协议》"),Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        new PrivacyDialogBuilder(context)
                .setTitle("隐私政策")
                .setMessage(spannableString)
                .setConfirmText("同意")
                .setCancelText("不同意")
                .setListener(new DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // The agreement is saved before the callback, so code run from onSuccess
                        // already sees it stored.
                        AppPreferences.getInstance().setPrivacyAgreed(true);
                        callback.onSuccess();
                    }

                    @Override
                    public void cancel() {
                        callback.onCancel();
                    }
                }).buildWithColor(false).show();
    }
    public interface PrivacyCallback{
        void onSuccess();
        void onCancel();
    }


    @Override
    public void onClick(View v) {
        // A dialog built without setListener throws on any button click.
        if (listener == null)
            throw new NullPointerException("not found onDialogClickListener");

        switch (v.getId()) {
            case R.id.btn_confirm:
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing.
                listener.onConfirm();
                dismiss();
                break;
            case R.id.btn_cancel:
                listener.cancel();
                dismiss();
                break;
        }
    }

    static class PolicyLinkSpan extends ClickableSpan {

        private Context context;
        private boolean isPrivacy;

        public PolicyLinkSpan(Context context, boolean isPrivacy) {
            this.context = context;
            this.isPrivacy = isPrivacy;
        }

        @Override
        public void onClick(View widget) {
            // The privacy link opens a remote address from Constants. The agreement link opens a
            // page bundled in the app's assets.
            Intent it = new Intent(context, H5Activity.class);
            //如果是isPrivacy是true 那就是获取隐私政策的web地址链接否则是获取用户协议的

            it.putExtra("h5_activity_url", isPrivacy ? Constants.USER_PRIVACY_DETAIL_URL : "file:///android_asset/agree.html");
            it.putExtra("h5_activity_title", isPrivacy ? "隐私政策" : "用户协议");
            context.startActivity(it);
        }

        /**
         * super is not called, so ClickableSpan's default link color is not applied and the
         * ForegroundColorSpan color shows instead.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);//显示下划线
        }
    }

    private void initViews() {
        // Must run before any setter, since the setters write to the views found here.
        setContentView(R.layout.dialog_provacy);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
    }

    /**
     * 设置左边按钮的值
     */
    private void setCancelText(CharSequence text) {
        cancelButton.setText(text);
    }

    /**
     * 设置右边按钮的值
     */
    private void setConfirmText(CharSequence text) {
        confirmButton.setText(text);
    }

    /**
     * 设置右边字体的颜色
     */
    private void setConfirmTextColor() {
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    /**
     * 设置中间的提示语
     */
    private void setContentText(CharSequence text) {
        contentView.setText(text);
        //设置超链接可以被点击
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置标题的提示语
     */
    private void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    private PrivacyDialog3(Context context) {
        // initViews runs inside the constructor, so every dialog has its views before the builder
        // fills them in.
        super(context, R.style.myDialogTheme);
        initViews();
    }

    public static class PrivacyDialogBuilder {
        private String title;
        private CharSequence message;
        private String confirmText;
        private String cancelText;
        private DialogClickListener listener;
        private Context context;

        public PrivacyDialogBuilder(Context context) {
            this.context = context;
        }

        public PrivacyDialog3 build(){
            return create(true);
        }

        public PrivacyDialog3 buildWithOptions(boolean canceledOnTouchOutside){
            return create(canceledOnTouchOutside);
        }

        public PrivacyDialog3 create(boolean canceledOnTouchOutside) {
            PrivacyDialog3 dialog = new PrivacyDialog3(context);
            dialog.setTitleText(title);
            // Back-key cancelling is off here. A later setCanceledOnTouchOutside(true) turns
            // cancelling back on, as Dialog does for that value.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentText(message);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            // A null or empty cancel text hides the cancel button instead of showing a blank one.
            if (TextUtils.isEmpty(cancelText)) {
                dialog.cancelButton.setVisibility(View.GONE);
            } else {
                dialog.cancelButton.setVisibility(View.VISIBLE);
            }
            PrivacyDialog3.canceledOnTouchOutside = canceledOnTouchOutside;
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.listener = listener;
            return dialog;
        }

        /**
         * Create the custom dialog with text color
         */
        public PrivacyDialog3 createWithTextColor(boolean canceledOnTouchOutside) {
            PrivacyDialog3 dialog = new PrivacyDialog3(context);
            dialog.setTitleText(title);
            dialog.setContentText(message);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            // This white confirm text is the only difference from create.
            dialog.setConfirmTextColor();
            if (TextUtils.isEmpty(cancelText)) {
                dialog.cancelButton.setVisibility(View.GONE);
            } else {
                dialog.cancelButton.setVisibility(View.VISIBLE);
            }
            PrivacyDialog3.canceledOnTouchOutside = canceledOnTouchOutside;
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.listener = listener;
            return dialog;
        }

        public PrivacyDialog3 buildWithColor(boolean canceledOnTouchOutside){
            return createWithTextColor(canceledOnTouchOutside);
        }

        /**
         * 设置标题的提示语
         */
        public PrivacyDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置中间的提示语
         */
        public PrivacyDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * 设置右边按钮的值
         */
        public PrivacyDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        /**
         * 设置左边按钮的值
         */
        public PrivacyDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        /**
         * 设置点击事件
         */
        public PrivacyDialogBuilder setListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }
    }

    /**
     * 点击事件
     */
    public interface DialogClickListener {
        /**
         * 点击确定
         */
        void onConfirm();

        /**
         * 点击取消
         */
        void cancel();
    }
}
