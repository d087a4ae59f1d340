/*
 * Titled system prompt with a confirm button and a close image button, made only through
 * SystemDialogBuilder. The builder copies the title, message and confirm text into the views, and
 * hides the close button when no cancel text is given. It then applies cancelAble and assigns the
 * listener. Clicks reach onClick, which calls the listener and then dismisses.
 */
package app.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorverel.photo.R;

/**
 * 系统弹窗
 */
public class SystemDialog extends Dialog implements View.OnClickListener {

    private SystemDialogListener listener;
    private Button confirmButton;
    private ImageButton closeButton;
    private TextView messageText, titleText;

    /**
     * Static and written by every createDialog call, so it holds the value from the most recent
     * build across all SystemDialog instances.
     */
    public static boolean cancelableFlag = true;

    /**
     * Runs in the constructor, so the views exist before the builder sets any texts.
     */
    private void initViews() {
        setContentView(R.layout.systemdialog);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        closeButton = (ImageButton) findViewById(R.id.btn_cancel);
        closeButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title);
        messageText = (TextView) findViewById(R.id.content);
    }

    private void setCancelText(CharSequence value) {
    }

    private void setConfirmText(CharSequence value) {
        confirmButton.setText(value);
    }

    private void setMessage(CharSequence value) {
        messageText.setText(value);
    }

    private void setTitleText(CharSequence value) {
        titleText.setText(value);
    }

    @Override
    public void onClick(View v) {
        // A listener is required. A click without one throws, and the dialog stays open.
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

    /**
     * Private, so instances come only from the builder, and view setup always happens before the
     * builder's setters run.
     */
    private SystemDialog(Context context) {
        super(context, R.style.myDialogTheme);
        initViews();
    }

    public static class SystemDialogBuilder {
        private Context context;
        private CharSequence message;
        private String confirmText;
        private String cancelText;
        private SystemDialogListener listener;
        private String title;

        public SystemDialogBuilder(Context context) {
            this.context = context;
        }

        public SystemDialogBuilder setTitleValue(String value) {
            title = value;
            return this;
        }

        public SystemDialogBuilder setMessageValue(CharSequence value) {
            message = value;
            return this;
        }

        public SystemDialogBuilder setConfirmTextValue(String value) {
            confirmText = value;
            return this;
        }

        public SystemDialogBuilder setCancelTextValue(String value) {
            cancelText = value;
            return this;
        }

        public SystemDialogBuilder setListener(SystemDialogListener li) {
            listener = li;
            return this;
        }

        /**
         * Default build: both the back key and an outside touch close the dialog.
         */
        public SystemDialog build() {
            return createDialog(true);
        }

        public SystemDialog buildWithCancelable(boolean value) {
            return createDialog(value);
        }

        /**
         * cancelAble decides both whether back closes the dialog and whether an outside touch does.
         */
        public SystemDialog createDialog(boolean cancelAble) {
            SystemDialog dialog = new SystemDialog(context);
            dialog.setTitleText(title);
            dialog.setMessage(message);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            // cancelText only decides the close button's visibility and is not displayed. Null or
            // "" hides the button, and any other text shows it.
            if (TextUtils.isEmpty(cancelText)) {
                dialog.closeButton.setVisibility(View.GONE);
            } else {
                dialog.closeButton.setVisibility(View.VISIBLE);
            }
            SystemDialog.cancelableFlag = cancelAble;
            dialog.setCancelable(cancelAble);
            dialog.setCanceledOnTouchOutside(cancelAble);
            dialog.listener = listener;
            return dialog;
        }
    }

    /**
     * onConfirm follows the confirm button and cancel follows the close button. The back key and
     * an outside touch call neither.
     */
    public interface SystemDialogListener {
        void onConfirm();

        void cancel();
    }
}
