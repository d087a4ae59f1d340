/*
 * Shows the user's orders page by page and runs payment or receipt confirmation from each row's
 * button. Pages come from the presenter into showOrders, which appends them to the shared orders
 * list and advances pageNo. A pay tap goes through prepay, then showPrePay starts the chosen
 * payment, and a completion message to PayCheckHandler makes the presenter check the order, ending
 * in onPayWithTypeSuccess or onPayWithTypeFailed. The fields selectedIndex and clickedPosition tie
 * these later results back to a row: the first for button actions, the second for the row opened
 * in the detail screen.
 */
package com.lorverel.photo.module.orderlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.dialog.LoadingDialog;
import app.photo.dialog.MessageDialog;
import app.photo.dialog.PayDialog;
import app.pair.IntPair;

import com.umeng.analytics.MobclickAgent;
import com.lorverel.photo.R;
import com.lorverel.photo.base.BaseActivity;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.order.OrderListBean;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.module.orderdetail.OrderDetailActivity;
import com.lorverel.photo.module.pay.PaySuccessActivity;
import com.lorverel.photo.module.selectsize.SelectSizeActivity;
import com.lorverel.photo.utils.DialogUtils;
import com.lorverel.photo.utils.HmsHelper;
import com.lorverel.photo.utils.PayManager;
import com.lorverel.photo.utils.ToastUtils;
import com.lorverel.photo.view.view.AdapterListeners;
import com.lorverel.photo.view.view.HeaderFooterAdapter;
import com.lorverel.photo.view.view.recycleview.swipetoloadlayout.SwipeLoadMoreListener;
import com.lorverel.photo.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.orderpay.OrderPayCache;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, OrderListContract.OrderListView, SwipeLoadMoreListener {
    /**
     * Page name given to the analytics page start and end calls in onResume and onPause.
     */
    private static final String PAGE_NAME = "订单列表";

    /**
     * Backing rows for the adapter; it is set on the adapter once in initViews, then changed in
     * place with a notify call after each edit.
     */
    private List<Order> orders = new ArrayList<>();
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private SwipeToLoadLayout swipeLayout;
    private OrderListContract.OrderListPresenter presenter;
    private HeaderFooterAdapter orderAdapter;

    /**
     * Set when a load-more request is sent and cleared only in showOrders, so a second swipe while
     * a page is pending sends nothing.
     */
    private boolean isLoadingMore;
    private ImageView backButton;
    /**
     * Next page to request; it starts at 1, which makes showOrders clear the list, and grows by
     * one after every page shown.
     */
    private int pageNo = 1;
    private MyReceiver payReceiver;
    /**
     * Index of the row whose button was pressed last; the pay check, updateOrder and the pay
     * results all read or write this row.
     */
    private int selectedIndex;
    private static final int MSG_CHECK_PAY = 2;
    /**
     * Request code for the detail screen; onActivityResult only reacts to it together with
     * RESULT_ORDER_CHANGED.
     */
    private static final int REQUEST_ORDER_DETAIL = 19;
    /**
     * Result code that, together with REQUEST_ORDER_DETAIL, makes onActivityResult replace the
     * opened row with the returned order.
     */
    public final static int RESULT_ORDER_CHANGED = 3;

    private Handler handler;
    private LoadingDialog loadingDialog;
    /**
     * Row opened in the detail screen; it stays -1 until a row is tapped, which keeps
     * onActivityResult and refreshOrder from touching any row.
     */
    private int clickedPosition = -1;
    /**
     * False while the detail screen is on top, so payment broadcasts are ignored then.
     * onStart sets it back to true.
     */
    private boolean isVisible = true;
    /**
     * Payment channel chosen in the pay dialog; showPrePay and the delayed pay check both use it.
     * The isHuaweiChannel path never assigns it, so there it keeps its last value, which is 0 at
     * first.
     */
    private int payType;

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        // Constructing the presenter sets the presenter field through accept, so it must run
        // before loadFirstPage uses it.
        new OrderListPresenterImpl(this);
        // The handler is built on the main thread, so its messages and posted runnables run there.
        handler = new PayCheckHandler(this);
        initViews();
        EventBus.getDefault().register(this);
        loadFirstPage();
    }


    private void payOrder(final Order order) {
        MobclickAgent.onEvent(this, "zm_order_list_to_pay");

        // On the HmsHelper.isHuaweiChannel path no dialog is shown and prepay gets a fixed type
        // string; otherwise the dialog's chosen channel is sent as text, for example channel 2
        // becomes "2".
        if (HmsHelper.isHuaweiChannel) {
            presenter.prepay(order.getOrderNumber(), "8");
        } else {
            new PayDialog(this, order, new PayDialog.PayDialogListener() {
                @Override
                public void onClose() {
                    MobclickAgent.onEvent(OrderListActivity.this, "zm_order_list_dialog_cancle");
                }

                @Override
                public void onPay(String orderNumber, int payChannel) {
                    MobclickAgent.onEvent(OrderListActivity.this, "zm_order_list_dialog_pay");
                    presenter.prepay(orderNumber, payChannel + "");
                    payType = payChannel;
                }
            });
        }
    }

    /**
     * 支付完成后，发送消息让handler延迟检查支付结果
     */
    private void sendCheckPayMessage() {
        // The message carries only MSG_CHECK_PAY; PayCheckHandler looks up the order at
        // selectedIndex when it handles the message.
        Message modifyMsg = new Message();
        modifyMsg.what = MSG_CHECK_PAY;
        handler.sendMessage(modifyMsg);
    }

    private void loadFirstPage() {
        presenter.loadOrders(pageNo);
    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        backButton = findViewById(R.id.orderlist_back);
        emptyView = findViewById(R.id.order_detail_empty);
        swipeLayout = findViewById(R.id.swipeToLoadLayout);
        recyclerView = findViewById(R.id.swipe_target);

        findViewById(R.id.mTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OrderListActivity.this, SelectSizeActivity.class));
                finish();
            }
        });
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setLoadMoreEnabled(false);
        swipeLayout.setOnLoadMoreListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(OrderListActivity.this));
        // getAdapter creates orderAdapter, so this call must come before the setData call below.
        recyclerView.setAdapter(getAdapter());

        orderAdapter.setData(orders);
        orderAdapter.notifyDataSetChanged();

        orderAdapter.setOnItemClickListener(new AdapterListeners.AdapterItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // Only positions inside orders open the detail screen; the position is kept in
                // clickedPosition for the result and for EventBus updates.
                int position = recyclerView.getChildAdapterPosition(v);
                if (position < orders.size()) {
                    Order o = orders.get(position);

                    OrderPayCache.getInstance().markPaid(o.getOrderNumber());
                    orderAdapter.notifyItemChanged(position);

                    isVisible = false;
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    intent.putExtra("order", o);
                    startActivityForResult(intent, REQUEST_ORDER_DETAIL);
                    clickedPosition = position;
                }
            }
        });

        backButton.setOnClickListener(this);
        payReceiver = new MyReceiver();
        // From Android 14 (target 34) a receiver of the app's own broadcasts must say it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payReceiver, new IntentFilter("pay_broadcastreceiver"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payReceiver, new IntentFilter("pay_broadcastreceiver"));
        }
    }

    @Override
    public void updateOrder(Order order) {
        // Called after a balance payment: the returned order replaces the row at selectedIndex and
        // the whole list is redrawn.
        orders.set(selectedIndex, order);
        orderAdapter.notifyDataSetChanged();
    }

    public HeaderFooterAdapter getAdapter() {
        if (orderAdapter == null) {
            orderAdapter = new HeaderFooterAdapter(this);
            orderAdapter.setItemTemplate(new OrderListAdapterListeners(this, this));
        }
        return orderAdapter;
    }

    @Override
    public void showOrders(OrderListBean orderListBean) {
        // Any reply ends a pending load-more, so the flag and the spinner are cleared first.
        isLoadingMore = false;
        swipeLayout.setLoadingMore(false);
        // Page 1 replaces the list and later pages append. For example, after the first page
        // pageNo is 2, so a load-more appends page 2 and leaves pageNo at 3.
        if (pageNo == 1) {
            orders.clear();
        }

        if (orderListBean.getNextCursor() != 0)
            swipeLayout.setLoadMoreEnabled(true);
        else
            swipeLayout.setLoadMoreEnabled(false);
        orders.addAll(orderListBean.getData());
        orderAdapter.notifyDataSetChanged();

        if (orders.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        ++pageNo;
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();
    }

    @Override
    public void showPrePay(final PrePayInfoBean prePayInfoBean) {
        // On the HmsHelper.isHuaweiChannel path any result string starts the pay check; the string
        // itself is not read.
        if (HmsHelper.isHuaweiChannel) {
            HmsHelper.requestPay(prePayInfoBean, new HmsHelper.ResultCallback<String>() {
                @Override
                public void onResult(String result) {
                    sendCheckPayMessage();
                }
            });
        } else {
            PayManager.getInstance().pay(payType, prePayInfoBean, this, new PayManager.PayCallback() {
                @Override
                public void onSuccess() {
                    sendCheckPayMessage();
                }

                @Override
                public void onFailure() {
                    // The failure toast is posted through the handler, so it shows on the main
                    // thread whichever thread reports the failure.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("支付失败");
                        }
                    });
                }
            });
        }
    }

    @Override
    public void accept(OrderListContract.OrderListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPayWithTypeFailed(@NonNull int orderId, @NonNull String orderPayNumber) {
        // Confirming the retry dialog opens the detail screen for the order at selectedIndex and
        // closes this list; cancelling does nothing.
        DialogUtils.showRetryDialog(this, new MessageDialog.MessageDialogListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", orders.get(selectedIndex));
                startActivity(intent);
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }


    @Override
    public void onPrePayFailed() {

    }

    @Override
    public void onPayWithTypeSuccess(Order order) {
        orders.set(selectedIndex, order);
        orderAdapter.notifyDataSetChanged();
        MobclickAgent.onEvent(this, "zm_order_list_pay_success");

        //支付成功
        if (order.getStatus() == 20) {
            // Only status 20 gets here: the order is marked paid in OrderPayCache, the success
            // screen opens and this list closes. Any other status logs a failure event and shows a
            // toast.
            OrderPayCache.getInstance().markPaid(order.getOrderNumber());
            orderAdapter.notifyItemChanged(selectedIndex);

            PaySuccessActivity.start(this, order);
            finish();
        } else {
            MobclickAgent.onEvent(this, "zm_order_list_pay_failed");
            ToastUtils.showShortToastStyled("支付失败", true);
        }
    }

    @Override
    public void onLoadMore() {
        // A swipe while a page is pending only stops the spinner, so a pending page is not
        // requested a second time.
        if (isLoadingMore) {
            swipeLayout.setLoadingMore(false);
            return;
        }
        presenter.loadOrders(pageNo);
        isLoadingMore = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a changed order from the detail screen is applied; the returned order replaces the
        // row at clickedPosition, and data must carry it in that case.
        if (requestCode == REQUEST_ORDER_DETAIL && resultCode == RESULT_ORDER_CHANGED) {
            Order newOrder = (Order) data.getSerializableExtra("order");
            if (orderAdapter != null && clickedPosition != -1) {
                orders.set(clickedPosition, newOrder);
                orderAdapter.notifyItemChanged(clickedPosition);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.more_layout: {
                Intent intent = new Intent();
                intent.setAction("closeactivity_action");
                sendBroadcast(intent);

                Intent oneMoreIntent = new Intent();
                oneMoreIntent.setAction("ONE_MORE_ACTION");
                sendBroadcast(oneMoreIntent);
                finish();
                break;
            }
            case R.id.orderlist_back:
                finish();
                break;
            case R.id.template_orderlist_button:
                //支付或确认收货
                selectedIndex = (int) v.getTag();
                if (selectedIndex < 0 || selectedIndex >= orders.size()) {
                    break;
                }
                final Order order = orders.get(selectedIndex);
                //待支付，点击支付
                if (order.getStatus() == 10) {
                    payOrder(order);
                } else {
                    //非待支付，本按钮用做确认收货
                    DialogUtils.showConfirmReceiptDialog(this, new MessageDialog.MessageDialogListener() {
                        @Override
                        public void onConfirm() {
                            // Confirmation goes to the presenter, which on success pays the
                            // balance and passes the result to updateOrder for selectedIndex.
                            presenter.confirmReceipt(order);
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payReceiver != null)
            unregisterReceiver(payReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_order_list");
    }

    @Override
    protected void onStart() {
        super.onStart();
        isVisible = true;
    }

    /**
     * Receives (order id, status) pairs on the main thread. Only the row last opened in the detail
     * screen is checked, and its status is set in place when the ids match.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshOrder(IntPair pair) {
        if (orderAdapter != null && clickedPosition != -1) {
            Order order = orders.get(clickedPosition);
            if (order != null && pair.first == order.getId()) {
                order.setStatus(pair.second);
                orderAdapter.notifyItemChanged(clickedPosition);
            }
        }
    }

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // While the detail screen is on top it checks its own order, so the broadcast is
            // ignored here. Status 0 starts the pay check; any other value, including a missing
            // extra (-3), is treated as failure.
            if (!isVisible) {
                //当前activity不在顶层，不处理支付广播
                return;
            }
            int status = intent.getIntExtra("pay_order_status", -3);
            if (status == 0) {
                sendCheckPayMessage();
            } else {
                hideLoading();
                ToastUtils.showShortToast("支付失败");
            }
        }
    }

    /**
     * 支付完成后，延迟检查支付结果
     */
    private static class PayCheckHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are queued; handleMessage
         * drops messages once it is gone.
         */
        WeakReference<OrderListActivity> activityRef;

        public PayCheckHandler(OrderListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final OrderListActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // The order is read from selectedIndex when the message is handled, so the delayed
            // check uses that row's id and number.
            final Order o = activity.orders.get(activity.selectedIndex);
            if (msg.what == MSG_CHECK_PAY) {
                // The check runs 200 ms later and calls payWithType with the activity's stored
                // payType.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.presenter.payWithType(o.getId(), o.getOrderNumber(), activity.payType);
                    }
                }, 200);
            }
        }

    }
}
