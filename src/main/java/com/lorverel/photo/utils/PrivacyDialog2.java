/*
 * Shows a modal dialog that explains why the app needs each denied runtime permission and reports
 * whether the user agreed. showPrivacyDialog turns the denied permission list into one sentence
 * per permission, greys those sentences and builds the dialog through PrivacyDialogBuilder with a
 * white confirm label. The builder copies the title, content, button texts and listener into a new
 * dialog. onClick then forwards a button press to the DialogClickListener and dismisses the
 * dialog.
 */
package com.lorverel.photo.utils;

import android.Manifest;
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
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorverel.photo.R;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.module.about.H5Activity;

import java.util.List;

/**
 * 获取用户信息 等权限提示
 */
public class PrivacyDialog2 extends Dialog implements View.OnClickListener {

    /**
     * 按钮回调
     */
    public interface DialogClickListener {
        void onConfirm();

        void cancel();
    }

    public interface ConfirmCallback {
        void onSuccess();
        void onCancel();
    }


    /**
     * Underlined text span that opens H5Activity. isPrivacyLink selects the privacy policy URL and
     * title; otherwise the span opens the local agree.html asset with the user agreement title.
     */
    static class PrivacyLinkSpan extends ClickableSpan {
        private boolean isPrivacyLink;
        private Context context;

        public PrivacyLinkSpan(Context context, boolean isPrivacyLink) {
            this.context = context;
            this.isPrivacyLink = isPrivacyLink;
        }

        @Override
        public void onClick(View widget) {
            Intent h5 = new Intent(context, H5Activity.class);
            h5.putExtra("h5_activity_url",
                    isPrivacyLink ? Constants.USER_PRIVACY_DETAIL_URL : "file:///android_asset/agree.html");
            h5.putExtra("h5_activity_title", isPrivacyLink ? "隐私政策" : "用户协议");
            context.startActivity(h5);
        }

        /**
         * Because super is not called, the span keeps the surrounding text colour instead of the
         * link colour and only adds the underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
        }
    }


    /**
     * 对话按钮回调
     */
    private DialogClickListener listener;
    /**
     * Static, so it is shared by all dialogs and is overwritten by every build call with the value
     * last passed in.
     */
    public static boolean cancelOnTouchOutside = true;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 警告内容
     */
    private TextView contentView;
    /**
     * 确定
     */
    private Button confirmButton;
    /**
     * 取消
     */
    private TextView cancelButton;

    /**
     * 初始化控件
     */
    private void initViews() {
        // Called from the constructor, so the buttons and text views exist before any builder
        // setter touches them.
        super.setContentView(R.layout.dialog_provacy);
        // 确定
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        // 取消
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        //内容
        contentView = (TextView) findViewById(R.id.content);
        //标题
        titleView = (TextView) findViewById(R.id.title);
    }


    private void setCancelText(CharSequence cancelText) {
        cancelButton.setText(cancelText);
    }

    private void setConfirmText(CharSequence confirmText) {
        confirmButton.setText(confirmText);
    }

    private void setConfirmTextColor() {
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    private void setContentText(CharSequence contentText) {
        contentView.setText(contentText);
        // LinkMovementMethod lets a ClickableSpan inside the content, such as PrivacyLinkSpan,
        // respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setTitleText(CharSequence titleText) {
        titleView.setText(titleText);
    }

    /**
     * 权限展示弹框
     * @param deniedPermissions 权限列表
     */
    public static void showPrivacyDialog(Context context, List<String> deniedPermissions, final ConfirmCallback callback) {
        // 获取appName
        String appName = context.getString(R.string.app_name);
        String phoneState = "\u3010" + appName + "\u3011获取设备信息，保证您的账户安全";
        String readWrite = "\u3010" + appName + "\u3011需要读写权限来从相册选择照片后制作电子证件照";
        String cameraStr = "\u3010" + appName + "\u3011需要使用相机拍摄用于制作电子证件照";
        String endStr = "\n" + cameraStr;
        String s = "";
        // Sentences follow the list order and each starts with a newline, so the text begins with
        // one. For example, [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] gives a
        // newline, readWrite, a newline, then cameraStr. Other permissions add nothing, and an
        // empty list gives empty content.
        for (String permission : deniedPermissions) {
            // The camera and phone-state sentences are added once per matching entry, so a
            // repeated entry repeats its sentence.
            if (Manifest.permission.CAMERA.equals(permission)) {
                s = s + endStr;
            }

            if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                // Either storage permission adds the shared read/write sentence, and the contains
                // check keeps it to one copy when both are denied.
                if (!s.contains(readWrite)) {
                    s = s + "\n" + readWrite;
                }
            }

            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                s = s + "\n" + phoneState;
            }
        }
        SpannableString ss = new SpannableString(s);
        // Each grey span covers only the first occurrence, which indexOf finds;
        // SPAN_INCLUSIVE_INCLUSIVE extends the span over text inserted at its edges.
        if (s.contains(phoneState)) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), startIndexOf(s, phoneState), endIndexOf(s, phoneState),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (s.contains(readWrite)) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), startIndexOf(s, readWrite), endIndexOf(s, readWrite),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (s.contains(cameraStr)) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), startIndexOf(s, cameraStr), endIndexOf(s, cameraStr),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        // buildWithWhiteConfirm(false) leaves the dialog not cancelable and not closed by an
        // outside touch, so only its buttons close it.
        new PrivacyDialogBuilder(context)
                .setTitle("权限申请")
                .setContent(ss)
                .setConfirmText("好的")
                .setCancelText("取消").setListener(new PrivacyDialog2.DialogClickListener() {
            @Override
            public void onConfirm() {
                callback.onSuccess();
            }

            @Override
            public void cancel() {
                callback.onCancel();
            }
        }).buildWithWhiteConfirm(false)
                .show();
    }

    private static int startIndexOf(String s, String str) {
        return s.indexOf(str);

    }

    private static int endIndexOf(String s, String str) {
        return s.indexOf(str) + str.length();
    }

    @Override
    public void onClick(View v) {
        // A dialog built without setListener throws on its first button press instead of closing.
        if (listener == null) {
            throw new NullPointerException("not found onDialogClickListener");
        }
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The listener runs before dismiss, so the dialog is still showing while it runs.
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

    /**
     * 构造函数
     */
    private PrivacyDialog2(Context context) {
        // Private, so dialogs come only from PrivacyDialogBuilder, which fills in the views that
        // this constructor inflates.
        super(context, R.style.myDialogTheme);
        initViews();
    }

    /**
     * 对话框构造器
     */
    public static class PrivacyDialogBuilder {

        /**
         * 上下文
         */
        private Context context;
        /**
         * 警告标题
         */
        private String title;
        /**
         * 警告内容
         */
        private CharSequence content;
        /**
         * 确定
         */
        private String confirmText;
        /**
         * 取消
         */
        private String cancelText;
        /**
         * 监听
         */
        private DialogClickListener listener;

        /**
         * 构造函数
         */
        public PrivacyDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * 构造对话框，点击外部可取消
         */
        public PrivacyDialog2 build() {
            // An outside touch closes this dialog without calling the listener, because only
            // onClick reaches the listener.
            return this.buildInternal(true);
        }

        public PrivacyDialog2 buildWithOutsideTouch(boolean cancelOnTouchOutside) {
            return this.buildInternal(cancelOnTouchOutside);
        }

        public PrivacyDialog2 buildInternal(boolean cancelOnTouchOutside) {
            PrivacyDialog2 privacyDialog = new PrivacyDialog2(context);
            privacyDialog.setTitleText(title);
            // The dialog starts non-cancelable with outside touches off; the argument further down
            // then decides whether an outside touch cancels it.
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setContentText(content);
            privacyDialog.setConfirmText(confirmText);
            privacyDialog.setCancelText(cancelText);
            // TextUtils.isEmpty covers both null and "", so a builder without setCancelText shows
            // only the confirm button.
            if (TextUtils.isEmpty(cancelText)) {
                // 取消按钮消失
                privacyDialog.cancelButton.setVisibility(View.GONE);
            } else {
                // 取消按钮出现
                privacyDialog.cancelButton.setVisibility(View.VISIBLE);
            }
            PrivacyDialog2.cancelOnTouchOutside = cancelOnTouchOutside;
            privacyDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            privacyDialog.listener = this.listener;
            return privacyDialog;
        }

        /**
         * Takes the same steps as buildInternal and also sets the confirm text colour to
         * R.color.white.
         */
        public PrivacyDialog2 buildWhiteConfirm(boolean cancelOnTouchOutside) {
            PrivacyDialog2 privacyDialog = new PrivacyDialog2(context);
            privacyDialog.setTitleText(title);
            privacyDialog.setContentText(content);
            privacyDialog.setCancelable(false);
            privacyDialog.setCanceledOnTouchOutside(false);
            privacyDialog.setConfirmText(confirmText);
            privacyDialog.setCancelText(cancelText);
            privacyDialog.setConfirmTextColor();
            if (TextUtils.isEmpty(cancelText)) {
                // 取消按钮消失
                privacyDialog.cancelButton.setVisibility(View.GONE);
            } else {
                // 取消按钮出现
                privacyDialog.cancelButton.setVisibility(View.VISIBLE);
            }

            PrivacyDialog2.cancelOnTouchOutside = cancelOnTouchOutside;
            privacyDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            privacyDialog.listener = this.listener;
            return privacyDialog;
        }

        public PrivacyDialog2 buildWithWhiteConfirm(boolean cancelOnTouchOutside) {
            return this.buildWhiteConfirm(cancelOnTouchOutside);
        }

        public PrivacyDialogBuilder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public PrivacyDialogBuilder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public PrivacyDialogBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Must be set before a build method runs, because the dialog copies the listener at build
         * time and onClick throws without one.
         */
        public PrivacyDialogBuilder setListener(DialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        public PrivacyDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
