/*
 * Shows ready-made two-button message dialogs. Each public method fixes the message and button
 * labels and passes them, with the caller's listener, to one private helper. That helper builds
 * the dialog, shows it at once and returns it to the caller.
 */
package com.lorverel.photo.utils;

import android.content.Context;

import app.photo.dialog.MessageDialog;

import com.lorverel.photo.activity.MyApplication;

/**
 * 常用的提示框，都由MessageDialog的builder生成并立即显示
 */
public class DialogUtils {

    /**
     * Every variant goes through this helper, so a change to how dialogs are built or shown
     * applies to all of them.
     */
    private static MessageDialog show(Context context, CharSequence message, String confirmText, String cancelText,
                                      MessageDialog.MessageDialogListener listener) {
        MessageDialog dialog = new MessageDialog.MessageDialogBuilder(context)
                .setMessageValue(message)
                .setConfirmTextValue(confirmText)
                .setCancelTextValue(cancelText)
                .setListener(listener)
                .build();
        dialog.show();
        return dialog;
    }

    public static MessageDialog showConfirmDialog(Context context, MessageDialog.MessageDialogListener listener) {
        return show(context, "确定要执行此操作吗？", "确定", "取消", listener);
    }

    /**
     * Only the message varies here; the buttons keep the same 确定 and 取消 labels as the generic
     * confirm dialog.
     */
    public static MessageDialog showMessageDialog(Context context, CharSequence message, MessageDialog.MessageDialogListener listener) {
        return show(context, message, "确定", "取消", listener);
    }

    public static MessageDialog showPayFailedDialog(Context context, MessageDialog.MessageDialogListener listener) {
        return show(context, "支付失败，请重新支付", "确定", "取消", listener);
    }

    /**
     * In this dialog confirm means retry, and the listener decides what retrying does.
     */
    public static MessageDialog showRetryDialog(Context context, MessageDialog.MessageDialogListener listener) {
        return show(context, "暂未查询到支付结果，是否查看订单重试？", "重试", "取消", listener);
    }

    public static MessageDialog showConfirmReceiptDialog(Context context, MessageDialog.MessageDialogListener listener) {
        return show(context, "请确认已收到货品", "确认收货", "取消", listener);
    }

    /**
     * Confirming closes every page kept in MyApplication.activityManager.
     */
    public static MessageDialog showExitDialog(Context context) {
        return show(context, "确定要退出应用吗？", "退出", "取消", new MessageDialog.MessageDialogListener() {
            @Override
            public void onConfirm() {
                MyApplication.activityManager.finishAllActivity();
            }

            @Override
            public void cancel() {
            }
        });
    }
}
