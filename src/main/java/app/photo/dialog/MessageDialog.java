/*
 * Generic confirm/cancel prompt, made only through MessageDialogBuilder because the constructor is
 * private. The builder collects the texts and the listener, then createDialog or
 * createDialogCancelable makes a dialog, copies the values into its views and assigns the
 * listener. Clicks on either button reach onClick, which calls the listener and then dismisses.
 * The cancel row appears only when a non-empty cancel text was given.
 */
package app.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverel.photo.R;

/**
 * 通用提示框
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private MessageDialogListener listener;
    private Button confirmButton;
    public TextView cancelButton;
    private TextView messageText;
    private LinearLayout cancelLayout;
    /**
     * Records the cancelAble value passed to the builder. Setting it does not change Dialog's own
     * back-key behaviour.
     */
    public boolean cancelable = true;

    /**
     * Runs from the constructor, so every view exists before the builder's setters touch it. Both
     * buttons send their clicks to onClick.
     */
    private void initViews() {
        setContentView(R.layout.dialog);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        cancelLayout = (LinearLayout) findViewById(R.id.cancle_layout);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        messageText = (TextView) findViewById(R.id.content);
    }

    private void setTitleText(CharSequence value) {
    }

    private void setCancelText(CharSequence value) {
        cancelButton.setText(value);
    }

    private void setConfirmText(CharSequence value) {
        confirmButton.setText(value);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden row takes no space.
     */
    private void setCancelLayoutVisible(boolean value) {
        cancelLayout.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private void setConfirmTextColor() {
        confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
    }

    private void setMessage(CharSequence value) {
        messageText.setText(value);
    }

    private void setCancelableFlag(boolean value) {
        cancelable = value;
    }

    @Override
    public void onClick(View v) {
        // A listener is required. A click without one throws before dismiss, so the dialog stays
        // open.
        if (listener == null) {
            throw new NullPointerException("not found onDialogClickListener");
        }
        // The listener runs before dismiss, so it is called while the dialog is still showing.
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

    private MessageDialog(Context context) {
        super(context, R.style.myDialogTheme);
        initViews();
    }

    public static class MessageDialogBuilder {
        private Context context;
        private CharSequence message;
        private String confirmText;
        private String cancelText;
        private MessageDialogListener listener;
        private String title;

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setTitleValue(String value) {
            title = value;
            return this;
        }

        public MessageDialogBuilder setMessageValue(CharSequence value) {
            message = value;
            return this;
        }

        public MessageDialogBuilder setConfirmTextValue(String value) {
            confirmText = value;
            return this;
        }

        public MessageDialogBuilder setCancelTextValue(String value) {
            cancelText = value;
            return this;
        }

        public MessageDialogBuilder setListener(MessageDialogListener li) {
            listener = li;
            return this;
        }


        /**
         * Default build: a touch outside closes the dialog.
         */
        public MessageDialog build() {
            return createDialog(true);
        }

        public MessageDialog buildWithCancelable(boolean value) {
            return createDialog(value);
        }


        /**
         * Only touch-outside and the cancelable field follow cancelAble; Dialog's back-key
         * cancelability is left at its default. A null or empty cancelText, for example "", hides
         * the cancel row.
         */
        public MessageDialog createDialog(boolean cancelAble) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleText(title);
            dialog.setMessage(message);

            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            dialog.setCancelLayoutVisible(!TextUtils.isEmpty(cancelText));
            dialog.setCancelableFlag(cancelAble);
            dialog.setCanceledOnTouchOutside(cancelAble);
            dialog.listener = listener;
            return dialog;
        }

        /**
         * Delegates straight to createDialogCancelable.
         */
        public MessageDialog createWithOptions(boolean value) {
            return createDialogCancelable(value);
        }

        /**
         * Differs from createDialog in two ways: the confirm text turns white, and cancelAble also
         * controls the back key. With false, the dialog can only be closed through its buttons.
         */
        public MessageDialog createDialogCancelable(boolean cancelAble) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setTitleText(title);
            dialog.setMessage(message);
            dialog.setConfirmText(confirmText);
            dialog.setCancelText(cancelText);
            dialog.setConfirmTextColor();

            dialog.setCancelLayoutVisible(!TextUtils.isEmpty(cancelText));
            dialog.setCancelable(cancelAble);
            dialog.setCancelableFlag(cancelAble);
            dialog.setCanceledOnTouchOutside(cancelAble);
            dialog.listener = listener;
            return dialog;
        }
    }

    /**
     * onConfirm follows the confirm button and cancel follows the cancel button. Closing by back
     * key or outside touch calls neither.
     */
    public interface MessageDialogListener {
        void onConfirm();

        void cancel();
    }
}
