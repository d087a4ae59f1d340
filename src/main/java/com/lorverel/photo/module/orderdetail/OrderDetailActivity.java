/*
 * Shows one order's detail screen and drives its payment, receipt confirmation, photo download and
 * sharing. onCreate creates the presenter, binds the views, registers a receiver for the
 * "pay_broadcastreceiver" action, reads the Order extra and calls presenter.payBalance;
 * onPayBalanceSuccess then renders the order according to its status code. Payment runs from
 * prepay to showPrePay, which starts the payment; success from a payment callback or from the
 * broadcast goes through sendRefreshMessage to ActivityHandler, which waits two seconds and calls
 * presenter.payWithType, and onPayWithTypeSuccess finishes the flow. The order, payType, presenter
 * and handler fields are shared by all these steps, and the receiver registered in initData is
 * unregistered in onDestroy.
 */
package com.lorverel.photo.module.orderdetail;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.photo.dialog.ImagePreviewDialog;
import app.photo.dialog.LoadingDialog;
import app.photo.dialog.MessageDialog;
import app.photo.dialog.PayDialog;
import app.orderpay.OrderPayCache;
import app.pair.IntPair;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lorverel.photo.R;
import com.lorverel.photo.base.BaseActivity;
import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.order.OrderSpec;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.bean.pay.PrintPayBean;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;
import com.lorverel.photo.module.orderlist.OrderListActivity;
import com.lorverel.photo.module.pay.PaySuccessActivity;
import com.lorverel.photo.module.printsubmit.PrintSubmitActivity;
import com.lorverel.photo.utils.AppPreferences;
import com.lorverel.photo.utils.ChannelConfig;
import com.lorverel.photo.utils.CountdownTimerHelper;
import com.lorverel.photo.utils.DialogUtils;
import com.lorverel.photo.utils.HmsHelper;
import com.lorverel.photo.utils.ImageLoader;
import com.lorverel.photo.utils.PayManager;
import com.lorverel.photo.utils.PermissionUtils;
import com.lorverel.photo.utils.ToastUtils;
import com.lorverel.photo.view.selectcolor.ColorSelectView;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Acts as the view half of OrderDetailContract and handles every click on the screen itself; the
 * presenter reaches it only through accept.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderDetailContract.OrderDetailView {

    /**
     * Page name passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so both
     * calls use the same key.
     */
    private final static String TITLE_ORDER_DETAIL = "订单详情";

    //标题
    private TextView titleView;
    //返回按钮
    private ImageView backButton;
    //订单当前状态
    private TextView statusView;
    //订单按钮
    private TextView actionButton;
    //打印按钮
    private View printButton;
    //证件照
    private SimpleDraweeView photoView;
    //打印照片
    private SimpleDraweeView printPhotoView;
    //照片名
    private TextView photoNameView;
    //照片说明
    private TextView photoInstructionView;
    //订单号
    private TextView orderNumberView;
    //订单时间
    private TextView createTimeView;
    //退款时间
    private TextView refundTimeView;
    //交易费用
    private TextView amountView;
    //退款金额
    private TextView refundAmountView;
    //订单状态
    private TextView payStatusView;
    //收件人姓名
    private TextView nameView;
    //收件人电话
    private TextView mobileView;
    //收件地址
    private TextView addressView;
    //打印费用文案
    private TextView printValueView;
    //打印份数
    private TextView printCountView;
    //包含份数
    private TextView includeCountView;
    //退款时间布局
    private RelativeLayout refundTimeLayout;
    //交易金额布局
    private RelativeLayout amountLayout;
    //退款金额布局
    private RelativeLayout refundAmountLayout;
    //打印份数布局
    private LinearLayout printCountLayout;
    //快递公司布局
    private RelativeLayout expressCompanyLayout;
    //快递公司
    private TextView expressCompanyView;
    //快递单号布局
    private RelativeLayout expressNumberLayout;
    //快递单号
    private TextView expressNumberView;
    //复制按钮
    private TextView expressCopyButton;
    //背景色选择
    private ColorSelectView colorSelectView;
    //收件地址布局
    private LinearLayout addAddressLayout;
    //分享按钮
    private ImageView saveToWxView;
    //订单号复制按钮
    private TextView orderNumCopyButton;

    /**
     * Shown while a payment result is re-queried; showLoading and hideLoading check isShowing so
     * repeated calls do nothing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Full-size preview of the photo URL stored in photoView's tag.
     */
    private ImagePreviewDialog photoDialog;

    /**
     * Only assigned in accept; every presenter call in this class needs it to be set before
     * initData runs.
     */
    private OrderDetailContract.OrderDetailPresenter presenter;
    /**
     * Starts as the Serializable "order" intent extra and is replaced by each onPayBalanceSuccess;
     * click handlers and ActivityHandler read whichever copy is current.
     */
    private Order order;

    //剩余支付时间线性布局
    private LinearLayout timeAvailLayout;
    //展示剩余支付时间
    private TextView minuteView, secondView, msecView;
    //支付费用文案
    private TextView photoValueView;
    //原价
    private TextView originValueView;
    //待支付布局
    private LinearLayout payLayout;
    //相册按钮布局
    private LinearLayout albumButtonLayout;
    //主线程
    private Handler handler;
    //倒计时
    private CountdownTimerHelper countDownHelper;
    //第一次加载
    private boolean firstLoad = true;
    //再来一单布局
    private LinearLayout oneMoreLayout;
    //支付状态广播接收类
    private MyReceiver payReceiver;
    /**
     * Sent by sendRefreshMessage once a payment reports success.
     */
    private static final int MSG_REFRESH_ORDER = 1001;
    /**
     * Carries a String in msg.obj with three colon-separated parts for the minute, second and
     * hundredths views.
     */
    private static final int MSG_UPDATE_COUNTDOWN = 1;
    /**
     * Hides the pending-payment layout and the remaining-time row.
     */
    private static final int MSG_HIDE_PAY_VIEWS = 0;

    /**
     * Set in the PayDialog's onPay and read by PayManager.pay and payWithType; payOrder's
     * isHuaweiChannel branch never assigns it and passes the fixed type "8" to prepay instead.
     */
    private int payType;

    /**
     * Saves the current order's photos through ChannelConfig.saveOrderPhotos, then shows the
     * download-success toast.
     */
    private void saveImage() {
        ChannelConfig.saveOrderPhotos(this,order);
        ToastUtils.showShortToastStyled(getString(R.string.download_success), false);
    }
    /**
     * With isHuaweiChannel set, prepay starts at once with type "8"; otherwise a PayDialog lets
     * the user pick a method. Either way the prepay result comes back through showPrePay.
     */
    private void payOrder() {
        MobclickAgent.onEvent(this, "zm_order_detail_to_pay");
        if (HmsHelper.isHuaweiChannel) {
            presenter.prepay(order.getOrderNumber(),  "8");
            return;
        }
        new PayDialog(this, order, new PayDialog.PayDialogListener() {

            @Override
            public void onClose() {
                MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_cancle");
            }

            @Override
            public void onPay(String orderNumber, int payType) {
                MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_pay");
                // prepay takes the type as a String, so the int from the dialog is concatenated
                // into one, for example 2 becomes "2".
                presenter.prepay(orderNumber, payType+"");
                OrderDetailActivity.this.payType = payType;
            }
        });
    }
    /**
     * requestCodeStorage is passed both to the rationale dialog and to the runtime permission
     * request.
     */
    private final int requestCodeCamera = 13, requestCodeStorage = 14;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        new OrderDetailPresenterImpl(this);
        handler = new ActivityHandler(this);
        initViews();
        initData();
    }

    /**
     * Holds the activity through a WeakReference so queued or delayed messages do not keep a
     * finished screen alive; it returns early once the activity has been collected. It is created
     * on the main thread in onCreate, so its messages run there.
     */
    private class ActivityHandler extends Handler {
        WeakReference<OrderDetailActivity> activityWeakReference;
        /**
         * Keeps the last countdown string and its split parts between messages.
         */
        String lastMessage;
        String[] times;

        ActivityHandler(OrderDetailActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderDetailActivity activity = activityWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_HIDE_PAY_VIEWS: {
                    payLayout.setVisibility(View.GONE);
                    timeAvailLayout.setVisibility(View.GONE);
                    break;
                }
                // Records the order number as paid in OrderPayCache and shows the loading dialog.
                // After a 2000 ms delay it asks the presenter to re-query the order with
                // payWithType, using the activity's current order and payType.
                case MSG_REFRESH_ORDER: {
                    OrderPayCache.getInstance().markPaid(order.getOrderNumber());
                    activity.showLoading();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.presenter.payWithType(activity.order.getId(), activity.order.getOrderNumber(), activity.payType);
                        }
                    }, 2000);
                    break;
                }
                case MSG_UPDATE_COUNTDOWN: {
                    lastMessage = (String) msg.obj;
                    times = null;
                    // For "04:59:87" the split gives "04", "59" and "87". A string with fewer than
                    // two colons would make the index reads below throw
                    // ArrayIndexOutOfBoundsException.
                    times = lastMessage.split(":");
                    minuteView.setText(times[0]);
                    secondView.setText(times[1]);
                    msecView.setText(times[2]);
                    break;
                }
            }
        }
    }

    /**
     * All payment success paths go through this method, whether the PayManager callback, the
     * HmsHelper callback or MyReceiver, so the refresh always runs on the handler's thread.
     */
    private void sendRefreshMessage() {
        Message message = new Message();
        message.what = MSG_REFRESH_ORDER;
        handler.sendMessage(message);
    }

    /**
     * From API 33 the RECEIVER_NOT_EXPORTED flag stops the receiver from accepting broadcasts sent
     * by other apps. The caller must put an Order under "order", because payBalance dereferences
     * it straight away.
     */
    private void initData() {
        payReceiver = new MyReceiver();
        IntentFilter payFilter = new IntentFilter("pay_broadcastreceiver");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, payFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, payFilter);
        }
        order = (Order) getIntent().getSerializableExtra("order");
        presenter.payBalance(order.getId(), order.getOrderNumber());
    }

    /**
     * Binds every view and click listener. The "one more" label, and later the pay button text,
     * switch on HmsHelper.isHuaweiChannel.
     */
    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        ((TextView)findViewById(R.id.tv_one_more)).setText(HmsHelper.isHuaweiChannel ? "再来一单7折优惠": getString(R.string.one_more_rate_nomal_string));
        titleView = (TextView) findViewById(R.id.order_detail_title);
        statusView = (TextView) findViewById(R.id.order_status);
        backButton = (ImageView) findViewById(R.id.order_detail_back);
        actionButton = (TextView) findViewById(R.id.order_detail_button);
        printButton = findViewById(R.id.order_detail_button_print);
        photoView = (SimpleDraweeView) findViewById(R.id.order_detail_photo);
        printPhotoView = (SimpleDraweeView) findViewById(R.id.order_print_photo);
        photoNameView = (TextView) findViewById(R.id.order_detail_photoname);
        photoInstructionView = (TextView) findViewById(R.id.tv_photo_instruction);
        orderNumberView = (TextView) findViewById(R.id.order_detail_ordernum);
        createTimeView = (TextView) findViewById(R.id.order_detail_createtime);
        refundTimeView = (TextView) findViewById(R.id.order_detail_refundtime);
        amountView = (TextView) findViewById(R.id.order_detail_amount);
        refundAmountView = (TextView) findViewById(R.id.order_detail_refundAmout);
        refundTimeLayout = (RelativeLayout) findViewById(R.id.order_detail_refundtime_layout);
        amountLayout = (RelativeLayout) findViewById(R.id.order_detail_amout_layout);
        refundAmountLayout = (RelativeLayout) findViewById(R.id.order_detail_refundAmount_layout);
        payStatusView = (TextView) findViewById(R.id.order_detail_pay_status2);
        addAddressLayout = (LinearLayout) findViewById(R.id.printsubmit_addaddress_layout);
        nameView = (TextView) findViewById(R.id.order_detail_name);
        mobileView = (TextView) findViewById(R.id.order_detail_mobile);
        addressView = (TextView) findViewById(R.id.order_detail_address);
        printCountView = (TextView) findViewById(R.id.order_detail_printcount);
        includeCountView = (TextView) findViewById(R.id.order_detail_includecount);
        printCountLayout = (LinearLayout) findViewById(R.id.order_detail_printcountlayout);
        expressCompanyView = (TextView) findViewById(R.id.order_detail_expresscompany);
        expressCompanyLayout = (RelativeLayout) findViewById(R.id.order_detail_expresscompany_layout);
        expressNumberView = (TextView) findViewById(R.id.order_detail_expressnumber);
        expressCopyButton = (TextView) findViewById(R.id.order_detail_copy);
        expressNumberLayout = (RelativeLayout) findViewById(R.id.order_detail_expressnumber_layout);
        saveToWxView = (ImageView) findViewById(R.id.saveto_wx);
        orderNumCopyButton = (TextView) findViewById(R.id.order_ordernum_copy);
        printValueView = (TextView) findViewById(R.id.tv_order_detail_value);

        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        expressCopyButton.setOnClickListener(this);
        saveToWxView.setOnClickListener(this);
        orderNumCopyButton.setOnClickListener(this);
        photoDialog = new ImagePreviewDialog(this);

        timeAvailLayout = (LinearLayout) findViewById(R.id.ll_time_aval);
        payLayout = (LinearLayout) findViewById(R.id.ll_pay);
        albumButtonLayout = (LinearLayout) findViewById(R.id.album_button_layout);
        photoValueView = (TextView) findViewById(R.id.tv_photo_value);
        originValueView = (TextView) findViewById(R.id.tv_orign_value);
        minuteView = (TextView) findViewById(R.id.tv_minute);
        secondView = (TextView) findViewById(R.id.tv_second);
        msecView = (TextView) findViewById(R.id.tv_msec);
        // Strikes through the original-price text so it reads as the crossed-out price next to the
        // amount to pay.
        originValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        payButton = (TextView) findViewById(R.id.pay);
        payButton.setOnClickListener(this);
        if (HmsHelper.isHuaweiChannel) {
            payButton.setText(getString(R.string.pay_huawei));
        }

        oneMoreLayout = (LinearLayout) findViewById(R.id.ll_one_more);
        oneMoreLayout.setOnClickListener(this);
        colorSelectView = (ColorSelectView) findViewById(R.id.mColorSelectView);
    }

    private TextView payButton;

    /**
     * The presenter hands itself to the view here; this is the only place the presenter field is
     * set.
     */
    @Override
    public void accept(OrderDetailContract.OrderDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

   /**
    * Shows the rationale and requests permissions with requestCodeStorage. Both callbacks are
    * empty, so nothing is saved from this path; the user has to tap download again.
    */
   private void showPermissionDialog(){
        PermissionUtils.showRationaleAndRequest(this,"尊敬的用户！请先授权您的相机/存储权限后，在尝试下载您的证件照",new PermissionUtils.SettingsCallback() {
            @Override
            public void onAllowed() {
            }

            @Override
            public void onDenied() {
            }
        }, requestCodeStorage);
    }

    /**
     * Picks one of three branches. If a denial was stored earlier and permissions are still
     * missing, it shows the rationale dialog. If nothing is missing, it saves at once. Otherwise
     * it saves directly below API 23, where permissions are granted at install time, or on newer
     * systems it requests them at runtime; a grant saves the photos and a denial stores the flag,
     * so the rationale dialog appears next time.
     */
    private void checkPermissionAndSave(){
        List<String> mDeniedPermissions = PermissionUtils.getDeniedPermissions(this, PermissionUtils.requiredPermissions);
        boolean shouldShowRationale = AppPreferences.getInstance().isPermissionDenied();
        if (shouldShowRationale && !mDeniedPermissions.isEmpty()) {
            showPermissionDialog();
        }else if (mDeniedPermissions.isEmpty()){
            saveImage();
        }else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                saveImage();
            } else {
                PermissionUtils.requestPermissions(this, PermissionUtils.requiredPermissions, requestCodeStorage,
                        new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                saveImage();
                            }

                            @Override
                            public void onDenied() {
                                AppPreferences.getInstance().setPermissionDenied();
                            }
                        });
            }
        }
    }

    /**
     * Passes every permission result, with its request code, on to
     * PermissionUtils.onRequestPermissionsResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Starts the actual payment with the prepay data. On the HmsHelper path any onResult triggers
     * a refresh, and the result string is not inspected. Otherwise PayManager pays with the stored
     * payType.
     */
    @Override
    public void showPrePay(PrePayInfoBean prePayInfoBean) {
        if (HmsHelper.isHuaweiChannel) {
            HmsHelper.requestPay(prePayInfoBean, new HmsHelper.ResultCallback<String>() {
                @Override
                public void onResult(String s) {
                    sendRefreshMessage();
                }
            });
            return;
        }
        PayManager.getInstance().pay(payType,prePayInfoBean, this, new PayManager.PayCallback() {
            @Override
            public void onSuccess() {
                sendRefreshMessage();
            }

            @Override
            public void onFailure() {
                // The failure callback's thread is not known here, so the toast is posted to the
                // main-thread handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast("支付失败");
                    }
                });
            }
        });
    }

    /**
     * Posts IntPair(order id, 24) on the EventBus, hides the action button, shows the message from
     * resultBean and reloads through payBalance so the screen renders again with the new status.
     */
    @Override
    public void showOrderDetail(ResultBean resultBean) {
        //通知订单状态变为已完成(24)
        EventBus.getDefault().post(new IntPair(order.getId(), 24));
        actionButton.setVisibility(View.GONE);
        ToastUtils.showShortToastStyled(resultBean.getMsg(), false);
        presenter.payBalance(order.getId(), order.getOrderNumber());
    }

    /**
     * Replaces the held order and redraws the screen. The colour selector is hidden when orderType
     * is "0". With no preview list it shows a toast and returns before any other view is filled.
     * The first preview photo is shown by default, and get(0) needs the list to be non-empty.
     */
    @Override
    public void onPayBalanceSuccess(final Order order) {
        this.order = order;
        colorSelectView.setVisibility("0".equals(order.getOrderType())? View.GONE : View.VISIBLE);
        if (order.getPreviewPhotoBeanList() == null){
            ToastUtils.showShortToast("照片背景色信息丢失");
            return;
        }
        colorSelectView.setColorLists(order.getPreviewPhotoBeanList(), new ColorSelectView.OnColorSelectListener() {
            @Override
            public void onColorSelected(PreviewPhotoBean previewPhotoBean) {
                // Updates the tag together with the image so that tapping the photo previews the
                // colour currently selected.
                ImageLoader.getInstance().displayImage(photoView,previewPhotoBean.getPhotoUrl());
                photoView.setTag(previewPhotoBean.getPhotoUrl());
            }
        });
        OrderSpec orderSpec = order.getSpec();
        ImageLoader.getInstance().displayImage(photoView, order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
        photoView.setTag(order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
        photoView.setOnClickListener(this);
        photoNameView.setText(orderSpec.getName());
        photoInstructionView.setText(orderSpec.getInstruction());
        orderNumberView.setText(order.getOrderNumber());
        createTimeView.setText(order.getCreateTime());
        final String amount = "¥" + order.getAmount();
        final String refundAmount = "¥" + order.getRefundAmount();
        photoValueView.setText(amount);
        // Type 2 shows the recipient block, the print count such as "X3版" for three copies, and a
        // fixed original price of ¥40. Other types show the original price as twice the amount,
        // with an empty amount treated as "1": "25" gives "¥50.0" and "" gives "¥2.0".
        if (order.getType() == 2) {
            addAddressLayout.setVisibility(View.VISIBLE);
            nameView.setText(order.getRecipientsName());
            mobileView.setText(order.getRecipientsMobile());
            String address = order.getProvince() + order.getCity() + order.getDistrict() + order.getDetailedAddress();
            addressView.setText(address);
            printCountView.setText("X" + order.getPrintCount() + "版");
            originValueView.setText("¥40");
        } else {
            String amountOrgin = order.getAmount();
            if (TextUtils.isEmpty(amountOrgin)) {
                amountOrgin = "1";
            }
            originValueView.setText("¥" + Double.valueOf(amountOrgin) * 2);
            addAddressLayout.setVisibility(View.GONE);
            printCountLayout.setVisibility(View.GONE);
            printPhotoView.setVisibility(View.GONE);
        }
        // Resets the payment, album and one-more sections to their default visibility, and the
        // status switch below then shows only what each status needs.
        timeAvailLayout.setVisibility(View.GONE);
        payLayout.setVisibility(View.GONE);
        albumButtonLayout.setVisibility(View.VISIBLE);
        oneMoreLayout.setVisibility(View.GONE);
        //订单状态：0已关闭 10待支付 20支付成功 21待发货 22已发货 24已完成 30已退款
        switch (order.getStatus()) {
            case 0: {
                titleView.setText("已关闭");
                statusView.setText("已关闭");
                actionButton.setVisibility(View.GONE);
                refundAmountLayout.setVisibility(View.GONE);
                amountView.setText(amount);
                break;
            }
            // Pending payment: shows the pay layout and the timer and hides the album buttons.
            case 10: {
                titleView.setText("待支付");
                statusView.setText("待支付");
                refundAmountLayout.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("立即支付");
                amountView.setText(amount);
                payLayout.setVisibility(View.VISIBLE);
                timeAvailLayout.setVisibility(View.VISIBLE);
                albumButtonLayout.setVisibility(View.GONE);
                if (order.getType() == 2) {
                    printValueView.setVisibility(View.VISIBLE);
                    originValueView.setText("￥40");
                    // The copies beyond the first are printCount - 1, so 3 printed copies give "2"
                    // in the formatted print cost text.
                    String printValueStr = String.format(getString(R.string.print_value), order.getFirstPrintAmount(), order.getPrintAmount(), (order.getPrintCount() - 1) + "",order.getExpressPrice());
                    printValueView.setText(printValueStr);
                    photoValueView.setText("¥"+order.getAmount());
                } else {
                    printValueView.setVisibility(View.GONE);
                }
                amountLayout.setVisibility(View.GONE);

                // The countdown is created only on the first render, so reloads through payBalance
                // do not start a second timer. Its length in milliseconds is expireUtc minus the
                // current time; an expiry already in the past gives a negative value.
                if (firstLoad) {
                    firstLoad = false;
                    countDownHelper = new CountdownTimerHelper(order.getExpireUtc() - System.currentTimeMillis(), handler);
                }
                break;
            }
            case 21: {
                titleView.setText("待发货");
                statusView.setText("待发货");
                actionButton.setVisibility(View.GONE);
                refundAmountLayout.setVisibility(View.GONE);
                amountView.setText(amount);
                oneMoreLayout.setVisibility(View.VISIBLE);
                break;
            }
            // Shipped: the action button becomes a confirm-receipt button and the express details
            // are shown.
            case 22: {
                statusView.setText("已发货");
                titleView.setText("已发货");
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText("确认收货");
                refundAmountLayout.setVisibility(View.GONE);
                amountView.setText(amount);
                expressNumberLayout.setVisibility(View.VISIBLE);
                expressCompanyLayout.setVisibility(View.VISIBLE);
                expressCompanyView.setText(order.getExpressCompany());
                expressNumberView.setText(order.getExpressNumber());
                oneMoreLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 24: {
                titleView.setText("已完成");
                statusView.setText("已完成");
                actionButton.setVisibility(View.GONE);
                expressNumberLayout.setVisibility(View.VISIBLE);
                expressCompanyLayout.setVisibility(View.VISIBLE);
                expressCompanyView.setText(order.getExpressCompany());
                expressNumberView.setText(order.getExpressNumber());
                amountView.setText(amount);
                oneMoreLayout.setVisibility(View.VISIBLE);
                break;
            }
            case 30: {
                titleView.setText("已退款");
                statusView.setText("已退款");
                refundTimeLayout.setVisibility(View.VISIBLE);
                refundAmountLayout.setVisibility(View.VISIBLE);
                actionButton.setVisibility(View.GONE);
                refundTimeView.setText(order.getRefundTime());
                payStatusView.setText("已退款");
                amountView.setText(amount);
                refundAmountView.setText(refundAmount);
                oneMoreLayout.setVisibility(View.VISIBLE);
                break;
            }
            // Paid: type 1 orders get a download button and the share icon, and the print button
            // is hidden; other types hide the action button.
            case 20: {
                statusView.setText("支付成功");
                titleView.setText("支付成功");
                if(order.getType()==1){//证件照功能
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText("下载照片");
                    printButton.setVisibility(View.GONE);
                    saveToWxView.setVisibility(View.VISIBLE);
                }else{//打印订单
                    actionButton.setVisibility(View.GONE);
                }
                oneMoreLayout.setVisibility(View.VISIBLE);
                refundAmountLayout.setVisibility(View.GONE);
                amountView.setText(amount);
                break;
            }
        }
    }

    /**
     * Stops the countdown if one was started and unregisters the receiver registered in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownHelper != null){
            countDownHelper.stop();
        }
        unregisterReceiver(payReceiver);
    }
    /**
     * Dispatches by view id; ids not listed fall through to default and do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_detail_back: {
                finish();
                break;
            }
            case R.id.pay: {
                payOrder();
                break;
            }
            // The action button does different work by status. At 10 it opens the pay dialog, like
            // payOrder's dialog branch but without the isHuaweiChannel check. At 20 it downloads
            // the photos after the permission checks. At 22 it asks for confirmation and then
            // calls loadOrderDetail. Other statuses do nothing.
            case R.id.order_detail_button: {
                if (order == null) {
                    return;
                }
                if (order.getStatus() == 10) {
                    MobclickAgent.onEvent(this, "zm_order_detail_to_pay");
                    new PayDialog(this, order, new PayDialog.PayDialogListener() {

                        @Override
                        public void onClose() {
                            MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_cancle");
                        }

                        @Override
                        public void onPay(String orderNumber, int payType) {
                            MobclickAgent.onEvent(OrderDetailActivity.this, "zm_order_detail_dialog_pay");
                            presenter.prepay(orderNumber, payType+"");
                            OrderDetailActivity.this.payType = payType;
                        }
                    });
                } else if (order.getStatus() == 20) {
                    checkPermissionAndSave();
                } else if (order.getStatus() == 22) {
                    DialogUtils.showConfirmDialog(this, new MessageDialog.MessageDialogListener() {
                        @Override
                        public void onConfirm() {
                            presenter.loadOrderDetail(order.getOrderNumber());
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
            }
            // Opens PrintSubmitActivity with a PrintPayBean that carries the spec name and type 1.
            case R.id.order_detail_button_print: {
                PrintPayBean printPayBean = new PrintPayBean();
                printPayBean.setPhotoname(order.getSpec().getName());
                printPayBean.setType(1);
                Intent intent = new Intent(this, PrintSubmitActivity.class);
                intent.putExtra("printpay_bean", printPayBean);
                startActivity(intent);
                break;
            }
            // Reads the URL that onPayBalanceSuccess or the colour selection stored in the tag.
            case R.id.order_detail_photo: {
                String url = (String) view.getTag();
                if (photoDialog != null) {
                    photoDialog.showImage(url);
                    photoDialog.show();
                }
                break;
            }
            // Copies the shown express number with whitespace trimmed.
            case R.id.order_detail_copy: {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(expressNumberView.getText().toString().trim());
                ToastUtils.showShortToast("复制成功");
                break;
            }
            case R.id.order_ordernum_copy: {
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(orderNumberView.getText().toString().trim());
                ToastUtils.showShortToast("复制成功");
                break;
            }
            // Shares the first preview photo to the WEIXIN platform, using the image as its own
            // thumbnail; all share callbacks are left empty.
            case R.id.saveto_wx: {
                UMImage image = new UMImage(this, order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
                image.setThumb(image);
                new ShareAction(this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(image)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        })
                        .share();
                break;
            }
            // Sends the "closeactivity_action" broadcast and then "ONE_MORE_ACTION", in that
            // order; this screen does not finish itself here.
            case R.id.ll_one_more: {
                Intent closeIntentReceiver = new Intent();
                closeIntentReceiver.setAction("closeactivity_action");
                sendBroadcast(closeIntentReceiver);
                Intent intent = new Intent();
                intent.setAction("ONE_MORE_ACTION");
                sendBroadcast(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pairs with onResume so MobclickAgent records the time spent on this page.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TITLE_ORDER_DETAIL);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TITLE_ORDER_DETAIL);
        MobclickAgent.onResume(this);
    }

    /**
     * Returns the refreshed order with RESULT_ORDER_CHANGED so the calling screen gets it. At
     * status 20 it logs success events, split by type 1 or other, then opens PaySuccessActivity
     * and finishes. Any other status logs a failure event and shows the failure toast.
     */
    @Override
    public void onPayWithTypeSuccess(Order order) {
        Intent intent = new Intent();
        intent.putExtra("order", order);
        setResult(OrderListActivity.RESULT_ORDER_CHANGED, intent);
        if (order.getStatus() == 20) {
            MobclickAgent.onEvent(this, "zm_order_detail_pay_success");
            if (order.getType() == 1){
                MobclickAgent.onEvent(this, "zm_order_success");
            }else{
                MobclickAgent.onEvent(this, "zm_order_print_success");
            }
            PaySuccessActivity.start(this,order);
            finish();
        } else {
            MobclickAgent.onEvent(this, "zm_order_detail_pay_failed");
            ToastUtils.showShortToastStyled("支付失败", true);
        }
    }

    @Override
    public void onPrePayFailed() {

    }

    /**
     * Handles the "pay_broadcastreceiver" action registered in initData.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as -3. Only 0 counts as success; any other code, including a
            // missing extra, hides the loading dialog and shows the failure toast.
            int code = intent.getIntExtra("pay_order_status", -3);
            if (code == 0) {//支付成功
                sendRefreshMessage();
            } else {
                hideLoading();
                ToastUtils.showShortToast("支付失败");
            }
        }
    }
}
