/*
 * Shows one prompt message; setMessageText looks the text view up on every call, so it works
 * before or after show().
 */
package app.photo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.lorverel.photo.R;

/**
 * 显示提示文字的对话框
 */
public class InfoMessageDialog extends Dialog {

    public InfoMessageDialog(Context context) {
        super(context, R.style.fk_nomal_dialog);
        setContentView(R.layout.photo_info_message);
    }

    public void setMessageText(String message) {
        ((TextView) findViewById(R.id.jm_t)).setText(message);
    }
}
