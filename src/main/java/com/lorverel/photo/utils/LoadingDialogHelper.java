package com.lorverel.photo.utils;

import android.app.Activity;
import android.content.Context;

import app.photo.dialog.InfoMessageDialog;

/**
 * Each helper holds one dialog and reuses it across showLoading calls.
 */
public class LoadingDialogHelper {
    private Context context;
    private InfoMessageDialog loadingDialog;

    public LoadingDialogHelper(Context context) {
        this.context = context;
    }

    public static LoadingDialogHelper of(Context context) {
        return new LoadingDialogHelper(context);
    }

    public void dismissLoading() {
        // The context must be an Activity. Nothing is dismissed once that activity is finishing.
        if(context!=null&& !((Activity)context).isFinishing())
            if (loadingDialog != null) {
                if ((loadingDialog != null) && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new InfoMessageDialog(this.context);
        } else {
            // A dialog that is already showing is dismissed first, then shown again with the new
            // message.
            dismissLoading();
        }
        loadingDialog.setMessageText(message);
        loadingDialog.show();

    }

}
