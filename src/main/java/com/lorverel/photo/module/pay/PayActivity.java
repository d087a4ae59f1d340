/*
 * Shows an unpaid order with its photo, price and countdown, lets the user choose a payment row,
 * and then confirms the payment with the server. Pressing pay sends the order number and payType
 * to the presenter. The prepay result goes either to the Huawei helper or to PayManager. A
 * reported success, or a broadcast with status 0, posts MSG_CHECK_ORDER to PayHandler, which waits
 * two seconds and then asks the presenter to check the order. If the checked order has status 20
 * it is marked paid, the success page opens and this page finishes, and onDestroy then broadcasts
 * closeactivity_action.
 */
package com.lorverel.photo.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.message.unread.UnreadMessages;
import app.orderpay.OrderPayCache;
import app.photo.dialog.LoadingDialog;
import app.photo.dialog.MessageDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.lorverel.photo.R;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.order.OrderSpec;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;
import com.lorverel.photo.utils.CountdownTimerHelper;
import com.lorverel.photo.utils.DialogUtils;
import com.lorverel.photo.utils.HmsHelper;
import com.lorverel.photo.utils.ImageLoader;
import com.lorverel.photo.utils.PayManager;
import com.lorverel.photo.utils.ToastUtils;
import com.lorverel.photo.view.selectcolor.ColorSelectView;

import java.lang.ref.WeakReference;

public class PayActivity extends Activity implements PayContract.PayView, View.OnClickListener {
    private static final String PAGE_NAME = "支付";
    private static final int MSG_CHECK_ORDER = 1001;
    private PayContract.Presenter presenter;
    /**
     * Created in onCreate on the main thread with the no-argument Handler constructor, so its
     * messages and posted runnables run on that thread; bindData also hands it to the countdown
     * timer.
     */
    private Handler handler;
    private ImageView backView;
    private TextView payButton;
    private CountdownTimerHelper timer;
    /**
     * 2 is the Alipay row, 1 the WeChat row, and 8 is set in the Huawei channel. Prepay gets it as
     * a string, checkOrder as an int.
     */
    private int payType = 2;
    private SimpleDraweeView photoView;
    private TextView orderNumView;
    private TextView specView;
    private TextView sizeView;
    private TextView amountView;
    /**
     * Read from the intent extra "order" in onCreate before initViews and bindData, which both
     * dereference it; replaced by the server's copy in onOrderChecked.
     */
    private Order order;
    private MyReceiver receiver;
    private ImageView alipayChoice;
    private ImageView wechatChoice;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private LoadingDialog loadingDialog;
    private TextView minuteView;
    private TextView secondView;
    private TextView msecView;
    private TextView originValueView;
    private TextView photoValueView;
    private ColorSelectView colorSelectView;
    /**
     * Set only when the checked order is paid; onDestroy reads it to decide whether to broadcast
     * closeactivity_action.
     */
    private boolean paid = false;

    @Override
    public void accept(PayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void hideLoading() {
        // Both loading methods check the dialog's current state, so a second show or hide from the
        // presenter or the handler does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        Log.d("123456", "loading: lodingDialog=" + loadingDialog);
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onPrePayInfo(PrePayInfoBean prePayInfoBean) {
        // In the Huawei channel the result string is not inspected: any callback goes on to the
        // server check, which decides the outcome.
        if (HmsHelper.isHuaweiChannel) {
            HmsHelper.requestPay(prePayInfoBean, new HmsHelper.ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    requestPayResult();
                }
            });
        } else {
            PayManager.getInstance().pay(payType, prePayInfoBean, PayActivity.this, new PayManager.PayCallback() {
                public void onSuccess() {
                    requestPayResult();
                }

                public void onFailure() {
                    // Posted through the handler so the toast runs on the main thread, whichever
                    // thread PayManager reports from.
                    handler.post(new Runnable() {
                        public void run() {
                            ToastUtils.showShortToast("支付失败");
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onPayError(@Nullable int code, @Nullable String errMsg) {
        // code and errMsg are not read, and both dialog buttons do nothing more, so the user stays
        // on this page and can press pay again.
        DialogUtils.showPayFailedDialog(this, new MessageDialog.MessageDialogListener() {
            public void onConfirm() {
            }

            public void cancel() {
            }
        });
    }

    @Override
    public void onOrderChecked(Order order) {
        this.order = order;
        // Status 20 is the only value treated as paid; any other status keeps the page open with a
        // failure toast.
        if (order.getStatus() == 20) {
            OrderPayCache.getInstance().markPaid(order.getOrderNumber());
            paid = true;
            MobclickAgent.onEvent(PayActivity.this, "zm_order_success");
            // The success page is started before finish; finish leads to onDestroy, which then
            // sees paid set.
            PaySuccessActivity.start(this, order);
            this.finish();
        } else {
            ToastUtils.showShortToastStyled("支付失败", true);
        }
    }

    /**
     * Reached after a prepay failure, once the loading dialog is hidden; no state is reset here,
     * so the pay button can simply be pressed again.
     */
    @Override
    public void onPayReset() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_alipay_layout:
                MobclickAgent.onEvent(this, "zm_submit_order_zfb");
                // Choosing a row only changes payType and the check marks; nothing is sent until
                // pay is pressed.
                selectPayType(2);
                break;
            case R.id.submit_wechat_layout:
                MobclickAgent.onEvent(this, " zm_sumbit_order_wx");
                selectPayType(1);
                break;
            case R.id.pay:
                MobclickAgent.onEvent(this, "zm_preview_pay_photo");
                // payType goes as a decimal string, for example 2 becomes "2", or "8" in the
                // Huawei channel.
                presenter.requestPrePay(order.getOrderNumber(), "" + payType);
                break;
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(PayActivity.this, "zm_submit_order");
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_pay);
        // The constructor calls accept on this view, so the instance does not need to be
        // kept.
        new PayPresenter(this);
        // The handler must exist before bindData, which passes it to the countdown timer.
        this.handler = new PayHandler(this);
        this.order = (Order) this.getIntent().getSerializableExtra("order");
        this.initViews();
        this.bindData();
        UnreadMessages.sendPageVisit("payPage");
        // Runs after bindData, whose selectPayType(2) sets payType to 2, so in the Huawei channel
        // the value 8 set here is the one that stays.
        applyChannelConfig();
    }

    private void applyChannelConfig() {
        if (HmsHelper.isHuaweiChannel) {
            // Hides the payment choice area, so the Huawei path has no row to choose.
            findViewById(R.id.mLlPay).setVisibility(View.GONE);
            payButton.setText(getString(R.string.pay_huawei));
            payType = 8;
        }
    }

    @SuppressLint("HandlerLeak")
    private void bindData() {
        this.receiver = new MyReceiver();
        // Paired with unregisterReceiver in onDestroy. From Android 14 (target 34) a receiver of the
        // app's own broadcasts must say it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(this.receiver, new IntentFilter("pay_broadcastreceiver"), Context.RECEIVER_NOT_EXPORTED);
        } else
        this.registerReceiver(this.receiver, new IntentFilter("pay_broadcastreceiver"));
        this.loadPhoto();
        amountView.setText("￥" + this.order.getAmount());
        photoValueView.setText("￥" + (this.order.getAmount()));
        // An empty price falls back to "1" only for the struck-through original price, which is
        // twice the price: "" shows "¥2.0" and "9.9" shows "¥19.8". The two amount views above
        // still show the raw value.
        String price = order.getAmount();
        if (TextUtils.isEmpty(price)) {
            price = "1";
        }
        originValueView.setText("¥" + Double.valueOf(price) * 2);
        OrderSpec orderSpec = order.getSpec();
        orderNumView.setText(order.getOrderNumber());
        specView.setText(orderSpec.getName());
        sizeView.setText(orderSpec.getInstruction());
        // Milliseconds left until the order expires, minus one; for example, an expiry 90 000 ms
        // away gives 89 999.
        this.timer = new CountdownTimerHelper(order.getExpireUtc() - System.currentTimeMillis() - 1L, this.handler);
        this.alipayLayout.setOnClickListener(this);
        this.wechatLayout.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        // The page starts with the Alipay row selected.
        this.selectPayType(2);
    }

    private void selectPayType(int selectedPaytype) {
        payType = selectedPaytype;
        // Any value other than 2 marks the WeChat row, including the Huawei value 8.
        if (selectedPaytype == 2) {
            this.alipayChoice.setImageResource(R.mipmap.submit_paychoice);
            this.wechatChoice.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            this.alipayChoice.setImageResource(R.mipmap.submit_pay_unchoice);
            this.wechatChoice.setImageResource(R.mipmap.submit_paychoice);
        }
    }

    private void loadPhoto() {
        // Only the first preview photo is shown at first; a colour choice from initViews replaces
        // it. A null or empty list loads nothing and shows a toast instead.
        if (order.getPreviewPhotoBeanList() != null && order.getPreviewPhotoBeanList().size() > 0) {
            ImageLoader.getInstance().loadImage(photoView, order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
        } else {
            ToastUtils.showShortToast("照片背景色信息丢失");
        }
    }

    private void initViews() {
        this.loadingDialog = new LoadingDialog(this);
        this.backView = (ImageView) findViewById(R.id.iv_back);
        this.photoView = (SimpleDraweeView) findViewById(R.id.printsubmit_photo);
        this.orderNumView = (TextView) findViewById(R.id.tv_order_num);
        this.specView = (TextView) findViewById(R.id.tv_spec);
        this.sizeView = (TextView) findViewById(R.id.tv_size);
        this.amountView = (TextView) findViewById(R.id.order_detail_amount);
        this.alipayChoice = (ImageView) findViewById(R.id.submit_alipay_choice);
        this.wechatChoice = (ImageView) findViewById(R.id.submit_wechat_choice);
        this.alipayLayout = (LinearLayout) findViewById(R.id.submit_alipay_layout);
        this.wechatLayout = (LinearLayout) findViewById(R.id.submit_wechat_layout);
        minuteView = (TextView) findViewById(R.id.tv_minute);
        secondView = (TextView) findViewById(R.id.tv_second);
        msecView = (TextView) findViewById(R.id.tv_msec);
        photoValueView = (TextView) findViewById(R.id.tv_photo_value);
        originValueView = (TextView) findViewById(R.id.tv_orign_value);
        originValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        payButton = findViewById(R.id.pay);
        payButton.setOnClickListener(this);
        colorSelectView = findViewById(R.id.mColorSelectView);
        // Order type "0" hides the colour picker; any other value, including null, shows it.
        colorSelectView.setVisibility("0".equals(order.getOrderType()) ? View.GONE : View.VISIBLE);
        // With no preview list the picker gets no colours. The pay button listener is already set
        // above, so paying still works.
        if (order.getPreviewPhotoBeanList() == null) {
            ToastUtils.showShortToast("照片背景色信息丢失");
            return;
        }
        colorSelectView.setColorLists(order.getPreviewPhotoBeanList(), new ColorSelectView.OnColorSelectListener() {
            @Override
            public void onColorSelected(PreviewPhotoBean previewPhotoBean) {
                // Each colour choice swaps the photo for that preview's URL.
                ImageLoader.getInstance().loadImage(photoView, previewPhotoBean.getPhotoUrl());
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // The timer was built in bindData around this page's handler and is stopped here as the
        // page goes away.
        if (this.timer != null) {
            this.timer.stop();
        }

        // Sent only after a paid order; PaySuccessActivity sends the same action from its "one
        // more" button.
        if (paid) {
            Intent msg = new Intent();
            msg.setAction("closeactivity_action");
            sendBroadcast(msg);
        }

        // Balances the registration in bindData and runs on every destroy, paid or not.
        this.unregisterReceiver(this.receiver);
    }

    private void requestPayResult() {
        // Routes the check through the handler so it runs on the main thread, after the handler's
        // two-second wait, whichever thread reported success.
        Message message = Message.obtain();
        message.what = MSG_CHECK_ORDER;
        handler.sendMessage(message);
    }

    public class MyReceiver extends BroadcastReceiver {
        public MyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -3; only 0 starts the order check, and every other value
            // shows a failure toast.
            int status = intent.getIntExtra("pay_order_status", -3);
            if (status == 0) {
                requestPayResult();
            } else {
                ToastUtils.showShortToast("支付失败");
            }
        }
    }

    private class PayHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a closed activity alive; once the
         * reference is cleared, messages are ignored.
         */
        WeakReference<PayActivity> activityRef;
        String[] timeParts;
        String lastTime;

        public PayHandler(PayActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        // 0 closes the page, 1 carries the countdown text as "minute:second:msec",
        // MSG_CHECK_ORDER queries the order status after a short delay
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PayActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        lastTime = (String) msg.obj;
                        timeParts = null;
                        // Expects exactly three parts: "04:59:87" fills minute 04, second 59 and
                        // msec 87.
                        timeParts = lastTime.split(":");
                        minuteView.setText(timeParts[0]);
                        secondView.setText(timeParts[1]);
                        msecView.setText(timeParts[2]);
                        break;
                    case MSG_CHECK_ORDER:
                        // The dialog shown here is hidden by the presenter's checkOrder callbacks,
                        // on failure as well as on success.
                        activity.showLoading();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // payType is read when the delayed task runs, so the check gets
                                // the selection current at that moment.
                                activity.presenter.checkOrder(activity.order.getId(), activity.order.getOrderNumber(), activity.payType);
                            }
                        }, 2000);
                        break;
                }
            }
        }
    }

}
