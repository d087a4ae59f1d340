/*
 * Bottom sheet for picking one of two payment methods and confirming. The constructor binds the
 * views, selects type 2 and calls show() itself, so constructing it is enough to display it.
 * Tapping a method row updates payType and swaps the two check icons. The pay button passes
 * payType to the listener and cancels; the close button calls onClose and dismisses. The dialog
 * only reports the choice, and acting on it is left to the listener.
 */
package app.photo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorverel.photo.R;

public class PayChoiceDialog extends Dialog implements View.OnClickListener {
    private PayChoiceListener listener;
    /**
     * Holds the value last passed to setPayType, starting at 2. It is read only when the pay
     * button is tapped.
     */
    private int payType;

    private ImageView alipayChoice;
    private ImageView wechatChoice;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private ImageView closeButton;
    private TextView payButton;

    private LinearLayout timeLayout;

    public PayChoiceDialog(Activity activity, PayChoiceListener listener) {
        super(activity, R.style.fn_fullsreen_dialog_tra);
        this.listener = listener;

        setContentView(R.layout.dialog_pay);

        // The back key and an outside touch close the sheet without calling the listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        // The window is anchored to the bottom edge at full width, with its height fitted to the
        // content.
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);

        // The views must be bound before selectDefaultPay runs, because it sets their icons.
        initViews();
        selectDefaultPay();

        show();
    }

    private void selectDefaultPay() {
        setPayType(2);
    }

    private void initViews() {
        payButton = (TextView) findViewById(R.id.paydialog_pay_button);
        alipayChoice = (ImageView) findViewById(R.id.paydialog_alipay_choice);
        wechatChoice = (ImageView) findViewById(R.id.paydialog_wechat_choice);
        alipayLayout = (LinearLayout) findViewById(R.id.paydialog_alipay_layout);
        wechatLayout = (LinearLayout) findViewById(R.id.paydialog_wechat_layout);
        timeLayout = (LinearLayout) findViewById(R.id.time_val);
        closeButton = (ImageView) findViewById(R.id.paydialog_close);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);

        payButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    // payWay: 2 = Alipay, 1 = WeChat
    private void setPayType(int payWay) {
        payType = payWay;
        // Any value other than 2 marks WeChat as chosen, while payType keeps the exact value
        // passed.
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
                // The listener is optional. Without one, the pay and close buttons still close the
                // dialog.
                if (listener != null) {
                    listener.onPay(payType);
                }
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

    public interface PayChoiceListener {
        void onClose();

        void onPay(int payType);
    }
}
