/*
 * Tests the order list against the stub backend. It covers paging by pull-up, the empty view,
 * opening a row for result, the row button's pay and confirm-receipt flows, EventBus status events
 * and the one-more action. Rows come back newest first, ten to a page. The pay tests combine the
 * payment stubs' answers, broadcasts on pay_broadcastreceiver and the backend's order status. A
 * success page opens only once the backend holds the order paid. tearDown clears the Alipay stub's
 * answer and tears down the list if the test opened it.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.module.orderdetail.OrderDetailActivity;
import com.lorverel.photo.module.orderlist.OrderListActivity;
import com.lorverel.photo.module.pay.PaySuccessActivity;
import com.lorverel.photo.module.selectsize.SelectSizeActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.pair.IntPair;
import app.photo.dialog.MessageDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The order list: pages, the empty view, opening a row, and the row button's pay and confirm receipt. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private StubBackend backend;
    private String token;
    private ActivityController<OrderListActivity> controller;
    private OrderListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        backend = StubBackend.start();
        token = TestSupport.signIn(backend, "13800000005", "小五");
    }

    @After
    public void tearDown() {
        PayTask.setAnswerPaid(false);
        // Not every test calls open(), so the controller can still be null here.
        if (controller != null) controller.pause().stop().destroy();
        backend.stop();
    }

    /** Opens the list and waits for its first page (or the empty view). */
    private void open() {
        controller = Robolectric.buildActivity(OrderListActivity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.swipe_target);
        // A user with no orders never gets rows, so the wait also ends when the empty view shows.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0
                || activity.findViewById(R.id.order_detail_empty).getVisibility() == View.VISIBLE);
    }

    private View row(int position) {
        // RecyclerView binds view holders only for rows near the screen, so the list scrolls to
        // the row before looking it up.
        list.scrollToPosition(position);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the shown dialog's view of this id. */
    private void tapInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        TestSupport.waitFor(() -> true);
    }

    /** TestSupport.waitFor with the main clock running on: the pay check waits 200 ms after the answer. */
    private static void waitRunning(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // Each poll moves the main clock 100 ms, so a check delayed by 200 ms runs within
            // about two polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Scrolls to the end and pulls the list up past the trigger distance, as a finger would. */
    private void pullUp() {
        // Shows the last row first so the list is scrolled to the bottom, where pulling up loads
        // more.
        row(list.getAdapter().getItemCount() - 1);
        View layout = activity.findViewById(R.id.swipeToLoadLayout);
        // The gesture starts at 80% of the layout's height and moves up 300 px in total. With a
        // height of 1000, it runs from y 800 to y 500.
        float y = layout.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        float[] ys = {y, y - 40, y - 150, y - 300};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Every event shares the same down time and is stamped 50 ms after the one before, so
            // the four events read as a single gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], layout.getWidth() / 2f, ys[i], 0);
            layout.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void showsFirstPageAndPullUpAppendsNext() {
        for (int i = 0; i < 12; i++) backend.addOrder(token, "一寸", 10);
        open();
        // Twelve orders fill one page of ten, and the pull loads the remaining two.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("一寸", text(row(0), R.id.orderlist_item_spec));
        pullUp();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 12);
        // the last page reported no next cursor: a further pull asks nothing more
        pullUp();
        // After the second pull the count stays at 12, because no third page is asked for.
        TestSupport.waitFor(() -> true);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void userWithoutOrdersSeesEmptyViewWhoseButtonOpensSelectSize() {
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.order_detail_empty).getVisibility());
        activity.findViewById(R.id.mTv).performClick();
        assertEquals(SelectSizeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedRowOpensDetailAndTakesBackChangedOrder() {
        Order first = backend.addOrder(token, "一寸", 10);
        backend.addOrder(token, "二寸", 10);
        open();
        // Newest first puts the first order added at position 1.
        row(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OrderDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.getId(), ((Order) started.getSerializableExtra("order")).getId());

        backend.markPaid(first.getId());
        // Replays the detail's answer with RESULT_ORDER_CHANGED and the reloaded paid order. The
        // row takes that order's status and drops its pay button.
        shadowOf(activity).receiveResult(started, OrderListActivity.RESULT_ORDER_CHANGED,
                new Intent().putExtra("order", backend.order(first.getId())));
        TestSupport.waitFor(() -> "支付成功".equals(text(row(1), R.id.orderlist_item_status)));
        assertEquals(View.GONE, row(1).findViewById(R.id.template_orderlist_button).getVisibility());
    }

    @Test
    public void payingPendingOrderWithAlipayAsItAnswersEndsInPayFailed() {
        backend.addOrder(token, "一寸", 10);
        open();
        TextView button = row(0).findViewById(R.id.template_orderlist_button);
        assertEquals("立即支付", button.getText().toString());
        button.performClick();
        // Picks Alipay in the dialog and then taps pay. This test never sets the stub to answer
        // paid, so the row stays pending.
        tapInDialog(R.id.paydialog_alipay_layout);
        tapInDialog(R.id.paydialog_pay_button);
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待支付", text(row(0), R.id.orderlist_item_status));
    }

    @Test
    public void payCheckOpensSuccessOnlyOnceBackendHasOrderPaid() {
        Order order = backend.addOrder(token, "一寸", 10);
        // Set before opening, so the Alipay stub answers paid on the first pay.
        PayTask.setAnswerPaid(true);
        open();
        // Alipay answers paid, but the backend still holds the order unpaid
        row(0).findViewById(R.id.template_orderlist_button).performClick();
        tapInDialog(R.id.paydialog_pay_button);
        waitRunning(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failure toast with no started activity shows that the success page waits for the
        // backend, not for Alipay.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // WeChat: the provider's notice marks it paid, then WXPayEntryActivity broadcasts its answer
        row(0).findViewById(R.id.template_orderlist_button).performClick();
        tapInDialog(R.id.paydialog_wechat_layout);
        tapInDialog(R.id.paydialog_pay_button);
        // Waits for the pay dialog to close before marking the order paid and sending the answer.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        backend.markPaid(order.getId());
        activity.sendBroadcast(new Intent("pay_broadcastreceiver").putExtra("pay_order_status", 0));
        waitRunning(activity::isFinishing);
        assertEquals(PaySuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedPayCheckOffersRetryThatOpensTheOrder() {
        Order order = backend.addOrder(token, "一寸", 10);
        open();
        row(0).findViewById(R.id.template_orderlist_button).performClick();
        tapInDialog(R.id.paydialog_close);
        // the session has ended when the payment's answer arrives, so the check is refused
        AppPreferences.getInstance().putString(Constants.TOKEN, "expired");
        activity.sendBroadcast(new Intent("pay_broadcastreceiver").putExtra("pay_order_status", 0));
        // After the refused check, the list offers a retry dialog. Confirming it opens the detail
        // for the same order and closes the list.
        waitRunning(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("暂未查询到支付结果，是否查看订单重试？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.content));
        tapInDialog(R.id.btn_confirm);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getId(), ((Order) detail.getSerializableExtra("order")).getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmingReceiptOfShippedOrderMovesItToDone() {
        Order order = backend.addOrder(token, "一寸", 22);
        open();
        TextView button = row(0).findViewById(R.id.template_orderlist_button);
        assertEquals("确认收货", button.getText().toString());
        button.performClick();
        tapInDialog(R.id.btn_confirm);
        TestSupport.waitFor(() -> "已完成".equals(text(row(0), R.id.orderlist_item_status)));
        assertEquals(24, backend.order(order.getId()).getStatus());
        assertEquals(View.GONE, row(0).findViewById(R.id.template_orderlist_button).getVisibility());
    }

    @Test
    public void statusEventUpdatesOnlyTheOpenedRow() {
        Order order = backend.addOrder(token, "一寸", 22);
        open();
        // Before any row is opened, the event changes nothing, and status 22 still reads 已发货.
        EventBus.getDefault().post(new IntPair(order.getId(), 24));
        assertEquals("已发货", text(row(0), R.id.orderlist_item_status));

        row(0).performClick();
        // Once row 0 is opened, an event for another id is ignored. Only an event for that order's
        // id moves the row to 已完成.
        EventBus.getDefault().post(new IntPair(order.getId() + 1, 0));
        assertEquals("已发货", text(row(0), R.id.orderlist_item_status));
        EventBus.getDefault().post(new IntPair(order.getId(), 24));
        TestSupport.waitFor(() -> "已完成".equals(text(row(0), R.id.orderlist_item_status)));
    }

    @Test
    public void paidShippedAndRefundedRowsOfferOneMoreWhichClosesTheList() {
        backend.addOrder(token, "一寸", 10);
        backend.addOrder(token, "一寸", 30);
        backend.addOrder(token, "一寸", 22);
        backend.addOrder(token, "一寸", 20);
        open();
        // newest first: paid, shipped, refunded, pending
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, row(i).findViewById(R.id.more_layout).getVisibility());
        }
        assertEquals(View.GONE, row(3).findViewById(R.id.more_layout).getVisibility());
        // Row 1 is the shipped order.
        TextView more = row(1).findViewById(R.id.more_layout);
        assertEquals("再来一单", more.getText().toString());
        more.performClick();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Tapping one more sends close-activity and then ONE_MORE_ACTION as the last two
        // broadcasts, and the list finishes.
        assertEquals("closeactivity_action", sent.get(sent.size() - 2).getAction());
        assertEquals("ONE_MORE_ACTION", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatAnswerForTheOpenedDetailOpensOneSuccessPageForTheOrderPaid() {
        Order pending = backend.addOrder(token, "一寸", 10);
        // The paid 二寸 order is newest and sits at row 0, so row 1 is the pending order.
        backend.addOrder(token, "二寸", 20);
        open();
        row(1).performClick();
        ActivityController<OrderDetailActivity> dc = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup();
        OrderDetailActivity detail = dc.get();
        TestSupport.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.order_detail_ordernum).length() > 0);
        detail.findViewById(R.id.pay).performClick();
        tapInDialog(R.id.paydialog_wechat_layout);
        tapInDialog(R.id.paydialog_pay_button);
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        backend.markPaid(pending.getId());
        detail.sendBroadcast(new Intent("pay_broadcastreceiver").putExtra("pay_order_status", 0)
                .setPackage(detail.getPackageName()));
        waitRunning(detail::isFinishing);
        // Runs the clock a further second after the detail finishes, so any later success page
        // from the list would also be started before the count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> true);

        List<Integer> successPages = new ArrayList<>();
        // Drains every activity the list started, keeping the order ids of the PaySuccessActivity
        // ones.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (PaySuccessActivity.class.getName().equals(i.getComponent().getClassName())) {
                successPages.add(((Order) i.getSerializableExtra("order")).getId());
            }
        }
        // There is exactly one success page, for the pending order, and the list itself stays
        // open.
        assertEquals(List.of(pending.getId()), successPages);
        assertTrue(!activity.isFinishing());
        dc.pause().stop().destroy();
    }
}
