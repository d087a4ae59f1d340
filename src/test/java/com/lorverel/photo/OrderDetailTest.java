/*
 * Tests the order detail page across order statuses. Each test creates orders on the stub backend
 * and opens OrderDetailActivity with them, as the list would. The status code drives what the page
 * shows: 10 is pending with a countdown and pay button, 20 is paid with download and share, 22 is
 * shipped with an express number and confirm receipt, 30 is refunded, and 24 is done once receipt
 * is confirmed. Every controller a test opens goes into a list that tearDown pauses, stops and
 * destroys before stopping the backend. Where the page waits on the main clock, waitRunning
 * advances that clock while polling. The last test draws the window to a bitmap and counts pixels
 * of known colours.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.module.album.AlbumActivity;
import com.lorverel.photo.bean.pay.PrintPayBean;
import com.lorverel.photo.module.orderdetail.OrderDetailActivity;
import com.lorverel.photo.module.orderlist.OrderListActivity;
import com.lorverel.photo.module.pay.PaySuccessActivity;
import com.lorverel.photo.module.printsubmit.PrintSubmitActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.PermissionUtils;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The order detail: what it shows by status, copying, the photo preview, and confirming receipt. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    private StubBackend backend;
    private String token;
    /**
     * Holds every controller a test opens, so pages with timers or receivers do not outlive the
     * test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        backend = StubBackend.start();
        token = TestSupport.signIn(backend, "13800000015", "小五");
    }

    @After
    public void tearDown() {
        // Each opened page goes through pause, stop and destroy in that order, and the backend
        // stops only after every page is torn down.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        backend.stop();
    }

    /** Opens the detail as the list does, with the order as the list had it, and waits for it to load. */
    private OrderDetailActivity open(Intent intent) {
        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        opened.add(c);
        OrderDetailActivity a = c.get();
        // The order number field fills only once the detail has loaded from the backend, so a
        // non-empty number marks the page ready.
        TestSupport.waitFor(() -> text(a, R.id.order_detail_ordernum).length() > 0);
        return a;
    }

    private OrderDetailActivity open(Order order) {
        // The intent names no component; the order travels in the order extra that the detail
        // reads.
        return open(new Intent(Intent.ACTION_VIEW).putExtra("order", order));
    }

    /** TestSupport.waitFor with the main clock running on: the pay check waits 2 s after the answer. */
    private static void waitRunning(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // Each poll moves the main clock 500 ms before checking, so a check the page delays by
            // 2 s runs within about four polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingOrderShowsCountdownAndPayEndsInPayFailed() {
        OrderDetailActivity a = open(backend.addOrder(token, "一寸", 10));
        assertEquals("待支付", text(a, R.id.order_status));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_time_aval).getVisibility());
        // A fresh pending order shows 14 minutes left, and the seconds leave 59 within a second,
        // which proves the countdown is live.
        assertEquals("14", text(a, R.id.tv_minute));
        // the countdown runs: a second later the seconds have moved on from 59
        TestSupport.waitFor(() -> !"59".equals(text(a, R.id.tv_second)));
        assertEquals("立即支付", text(a, R.id.pay));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_pay).getVisibility());

        a.findViewById(R.id.pay).performClick();
        // With no provider set to answer paid, the pay dialog's button ends in the failure toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.paydialog_pay_button).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shippedOrderShowsExpressNumberThatCopyPutsOnClipboard() {
        Order order = backend.addOrder(token, "一寸", 22);
        OrderDetailActivity a = open(order);
        // The express number is assigned by the backend, so it is read back from there rather than
        // from the order the test passed in.
        String number = backend.order(order.getId()).getExpressNumber();
        assertEquals(number, text(a, R.id.order_detail_expressnumber));
        assertEquals("顺丰速运", text(a, R.id.order_detail_expresscompany));
        assertEquals("确认收货", text(a, R.id.order_detail_button));

        // Each copy button replaces the clipboard's primary clip, so the second assert sees the
        // order number and not the express number.
        a.findViewById(R.id.order_detail_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(number, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        a.findViewById(R.id.order_ordernum_copy).performClick();
        assertEquals(order.getOrderNumber(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The print button hands the order's spec name on to PrintSubmitActivity inside a
        // PrintPayBean.
        a.findViewById(R.id.order_detail_button_print).performClick();
        Intent print = shadowOf(a).getNextStartedActivity();
        assertEquals(PrintSubmitActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("一寸", ((PrintPayBean) print.getSerializableExtra("printpay_bean")).getPhotoname());
    }

    @Test
    public void paidPhotoOrderDownloadsSharesAndPreviewsTheShownPhoto() {
        Order order = backend.addOrder(token, "一寸", 20);
        String url = order.getPreviewPhotoBeanList().get(0).getPhotoUrl();
        OrderDetailActivity a = open(order);
        assertEquals("支付成功", text(a, R.id.order_status));
        // Permissions are granted first so the download runs at once instead of asking; the
        // last-but-one test covers the asking path.
        shadowOf(a.getApplication()).grantPermissions(PermissionUtils.requiredPermissions);
        a.findViewById(R.id.order_detail_button).performClick();
        assertEquals(a.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.saveto_wx).performClick();
        // ShareAction.lastShared holds what the share stub last received, which should be the
        // order's first photo URL.
        assertEquals(url, ShareAction.lastShared);

        a.findViewById(R.id.order_detail_photo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SimpleDraweeView shown = dialog.findViewById(R.id.order_photo_dialog_photo);
        // The string form of the dialog image's controller contains the photo URL, which shows the
        // preview loads the same photo.
        assertTrue(String.valueOf(shown.getController()).contains(url));
    }

    @Test
    public void refundedOrderShowsRefundAndOneMoreClosesIt() {
        Order order = backend.addOrder(token, "一寸", 30);
        OrderDetailActivity a = open(order);
        Order refunded = backend.order(order.getId());
        assertEquals("已退款", text(a, R.id.order_status));
        assertEquals(refunded.getRefundTime(), text(a, R.id.order_detail_refundtime));
        // The refund amount is shown with the ¥ sign and two decimals.
        assertEquals("¥9.90", text(a, R.id.order_detail_refundAmout));
        assertEquals(View.GONE, a.findViewById(R.id.order_detail_button).getVisibility());
        // one more: the open pages close (BaseActivity) and the one-more broadcast goes out
        a.findViewById(R.id.ll_one_more).performClick();
        TestSupport.waitFor(a::isFinishing);
        List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
        // The last broadcast sent through the application is the one-more action.
        assertEquals("ONE_MORE_ACTION", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void paidCheckHandsBackChangedOrderWithResultCode3() {
        Order order = backend.addOrder(token, "一寸", 10);
        OrderDetailActivity a = open(order);
        // WeChat's answer, as WXPayEntryActivity broadcasts it, before the backend has the payment
        a.sendBroadcast(new Intent("pay_broadcastreceiver").putExtra("pay_order_status", 0));
        // While the backend lacks the payment, the check after the answer fails. The page still
        // sets result code 3 and returns the reloaded order, which is still status 10.
        waitRunning(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, shadowOf(a).getResultCode());
        assertEquals(10, ((Order) shadowOf(a).getResultIntent().getSerializableExtra("order")).getStatus());

        // Once the backend has the order paid, the same broadcast leads the check to status 20.
        // The page then finishes, hands back the paid order and opens PaySuccessActivity.
        backend.markPaid(order.getId());
        a.sendBroadcast(new Intent("pay_broadcastreceiver").putExtra("pay_order_status", 0));
        waitRunning(a::isFinishing);
        assertEquals(20, ((Order) shadowOf(a).getResultIntent().getSerializableExtra("order")).getStatus());
        assertEquals(PaySuccessActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingReceiptInDetailUpdatesListRow() {
        Order order = backend.addOrder(token, "一寸", 22);
        // The list is opened first so that the detail is started for result from a real row, as it
        // is in the app.
        ActivityController<OrderListActivity> lc = Robolectric.buildActivity(OrderListActivity.class).setup();
        opened.add(lc);
        OrderListActivity list = lc.get();
        RecyclerView rows = list.findViewById(R.id.swipe_target);
        TestSupport.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();

        // The intent the list started for result is replayed here to build the same detail the
        // list would have opened.
        OrderDetailActivity a = open(shadowOf(list).getNextStartedActivityForResult().intent);
        a.findViewById(R.id.order_detail_button).performClick();
        // Confirming in the dialog moves the backend order to 24. The page then shows 已完成 and
        // hides its button, and the list row behind it updates to match.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> "已完成".equals(text(a, R.id.order_status)));
        assertEquals(24, backend.order(order.getId()).getStatus());
        assertEquals(View.GONE, a.findViewById(R.id.order_detail_button).getVisibility());
        TestSupport.waitFor(() -> "已完成".equals(((TextView) rows.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.orderlist_item_status)).getText().toString()));
    }

    @Test
    public void downloadAsksANewUserForPermissionsAndSavesOnGrant() {
        Order order = backend.addOrder(token, "一寸", 20);
        OrderDetailActivity a = open(order);
        a.findViewById(R.id.order_detail_button).performClick();
        // Without granted permissions, the download button asks for exactly
        // PermissionUtils.requiredPermissions.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(PermissionUtils.requiredPermissions, request.requestedPermissions);

        shadowOf(a.getApplication()).grantPermissions(request.requestedPermissions);
        // Grants the permissions in the shadow, then delivers the result by hand. Each 0 is
        // PERMISSION_GRANTED, one per requested entry.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0, 0});
        assertEquals(a.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // The save completes after the click returns, so the test waits for the MediaStore insert.
        // The file is named after the order number, with _1 for the first photo.
        TestSupport.waitFor(() -> !shadowOf(a.getContentResolver()).getInsertStatements().isEmpty());
        assertEquals(order.getOrderNumber() + "_1.png", shadowOf(a.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    /** Draws the activity's window to target/screenshots/name.png and counts the view's pixels of this colour. */
    private static int pixelsOf(Activity a, int viewId, int rgb, String name) {
        // The decor view must already be laid out, since its width and height size the bitmap.
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The PNG is written only so the picture can be looked at afterwards; the counting uses
        // the in-memory bitmap.
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Rect r = new Rect();
        // Only pixels inside the view's visible rectangle, in window coordinates, are counted.
        a.findViewById(viewId).getGlobalVisibleRect(r);
        int n = 0;
        for (int x = r.left; x < r.right; x++) {
            for (int y = r.top; y < r.bottom; y++) {
                // Masking with 0xFFFFFF drops the alpha byte, so an opaque 0xFF438EDB pixel
                // matches rgb 0x438EDB.
                if ((bitmap.getPixel(x, y) & 0xFFFFFF) == rgb) n++;
            }
        }
        return n;
    }

    /**
     * Native graphics mode makes drawing produce real pixels that can be counted.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void remotePhotosShowInTheDetailAndTheAlbum() {
        // This photo's background colour is what the album page is checked for below.
        backend.addPhoto(token, "二寸", "#438EDB");
        OrderDetailActivity a = open(backend.addOrder(token, "一寸", 20));
        // the stub backend draws a dark grey portrait on the photo's background
        waitRunning(() -> pixelsOf(a, R.id.order_detail_photo, 0x404040, "order_detail") > 0);

        ActivityController<AlbumActivity> c = Robolectric.buildActivity(AlbumActivity.class).setup();
        opened.add(c);
        // The album shows the same remote photo, so both its background colour and the grey
        // portrait must appear inside the view pager.
        waitRunning(() -> pixelsOf(c.get(), R.id.album_viewpager, 0x438EDB, "album") > 0);
        assertTrue(pixelsOf(c.get(), R.id.album_viewpager, 0x404040, "album") > 0);
    }
}
