/*
 * Payment-method bottom sheet for one order, with a countdown to the order's expiry. The
 * constructor binds the views, selects type 2, and creates a CountdownTimerHelper only when the
 * expiry is set and still in the future. It then registers itself as the dismiss listener and
 * shows itself. The helper's messages reach CountdownHandler, which fills in or hides the time
 * fields. Every way of closing runs onDismiss, which stops the countdown. Pay reports the order
 * number together with payType.
 */
package app.photo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverel.photo.R;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.utils.CountdownTimerHelper;

import java.lang.ref.WeakReference;

public class PayDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private PayDialogListener listener;
    /**
     * 2 or 1, starting at 2 and changed only by taps on the method rows.
     */
    private int payType;

    private ImageView alipayChoice;
    private ImageView wechatChoice;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private View closeButton;
    private TextView payButton;

    private View timeLayout;
    private TextView minuteText, secondText, msecText;

    private Order order;

    /**
     * Null when the order has no expiry or has already expired. onDismiss checks for that case.
     */
    private CountdownTimerHelper countdown;

    public PayDialog(Activity activity, Order order, PayDialogListener listener) {
        super(activity, R.style.fn_fullsreen_dialog_tra);
        this.order = order;
        this.listener = listener;

        setContentView(R.layout.dialog_pay);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        initViews();
        setPayType(2);
        // The expiry is compared with System.currentTimeMillis, so it is in epoch milliseconds.
        // For example, an expiry 90000 ms after now creates a 90000 ms countdown. An expiry of 0
        // or in the past creates none, and timeLayout keeps the visibility set by its layout.
        if (0 != order.getExpireUtc() && order.getExpireUtc() - System.currentTimeMillis() > 0) {
            countdown = new CountdownTimerHelper(order.getExpireUtc() - System.currentTimeMillis(), new CountdownHandler(this));
            timeLayout.setVisibility(View.VISIBLE);
        }

        // Registered before show(), so dismiss, cancel and the back key all reach onDismiss.
        setOnDismissListener(this);

        show();
    }

    private void initViews() {
        minuteText = (TextView) findViewById(R.id.tv_minute);
        secondText = (TextView) findViewById(R.id.tv_second);
        msecText = (TextView) findViewById(R.id.tv_msec);
        payButton = (TextView) findViewById(R.id.paydialog_pay_button);
        alipayChoice = (ImageView) findViewById(R.id.paydialog_alipay_choice);
        wechatChoice = (ImageView) findViewById(R.id.paydialog_wechat_choice);
        alipayLayout = (LinearLayout) findViewById(R.id.paydialog_alipay_layout);
        wechatLayout = (LinearLayout) findViewById(R.id.paydialog_wechat_layout);
        timeLayout = findViewById(R.id.time_val);
        closeButton = findViewById(R.id.paydialog_close);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    // payWay: 2 = Alipay, 1 = WeChat
    private void setPayType(int payWay) {
        payType = payWay;
        if (payWay == 2) {
            alipayChoice.setImageResource(R.mipmap.submit_paychoice);
            wechatChoice.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipayChoice.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatChoice.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paydialog_alipay_layout:
                setPayType(2);
                break;
            case R.id.paydialog_wechat_layout:
                setPayType(1);
                break;
            case R.id.paydialog_pay_button:
                if (listener != null) {
                    listener.onPay(order.getOrderNumber(), payType);
                }
                // cancel() also dismisses, so the countdown stops on this path too.
                cancel();
                break;
            case R.id.paydialog_close:
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (null != countdown) {
            countdown.stop();
        }
    }

    public interface PayDialogListener {
        void onClose();

        void onPay(String orderNumber, int payType);
    }

    /**
     * Static and holding the dialog through a WeakReference, so queued messages do not keep the
     * dialog reachable. Once the dialog is collected, messages are dropped.
     */
    private static class CountdownHandler extends Handler {
        WeakReference<PayDialog> dialog;
        String orderTime;
        String[] timeParts;

        public CountdownHandler(PayDialog dialog) {
            this.dialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayDialog dialog = this.dialog.get();
            if (null != dialog) {
                // A message with what 0 hides the timer. A message with what 1 carries a
                // colon-separated string that needs at least three parts, filling the minute,
                // second and millisecond fields in that order; for example, "04:59:30" gives "04",
                // "59" and "30". Other what values are ignored.
                switch (msg.what) {
                    case 0: {
                        dialog.timeLayout.setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        dialog.timeLayout.setVisibility(View.VISIBLE);
                        orderTime = (String) msg.obj;
                        timeParts = null;
                        timeParts = orderTime.split(":");
                        dialog.minuteText.setText(timeParts[0]);
                        dialog.secondText.setText(timeParts[1]);
                        dialog.msecText.setText(timeParts[2]);
                        break;
                    }
                }
            }
        }
    }
}
