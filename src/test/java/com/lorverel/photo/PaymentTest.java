/*
 * Drives the photo ordering flow in Robolectric, from a preview built from photos the stub backend
 * stores, through the order the preview creates and the pay page with its delayed order check, to
 * the WeChat answer entry and the pay-success page. Each test gets a fresh StubBackend and
 * signed-in token from setUp. Gallery is registered as the MediaStore provider, so the images the
 * app saves land in the app's cache directory where a test can read them. Outcomes are set from
 * the test side: PayTask.setAnswerPaid sets the payment SDK's answer and backend.markPaid sets the
 * stored order status. The main looper is then advanced so the check the pay page schedules about
 * two seconds ahead actually runs.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.photo.dialog.MessageDialog;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.order.OrderSpec;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;
import com.lorverel.photo.bean.preview.PreviewPhotoListBean;
import com.lorverel.photo.module.orderdetail.OrderDetailActivity;
import com.lorverel.photo.module.pay.PayActivity;
import com.lorverel.photo.module.pay.PaySuccessActivity;
import com.lorverel.photo.module.preview.PreviewActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Preview, order creation, the pay page with its check (20 = paid), WeChat's answer and the pay-success page. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * openPreview adds one photo per entry, in this order, and the tests expect colour swatch i to
     * select photos.get(i).
     */
    private static final String[] COLOURS = {"#FFFFFF", "#438EDB", "#D9001B"};
    private StubBackend backend;
    private String token;
    /**
     * Filled by openPreview; thumbnails matches against it, so thumbnails gives an empty list
     * until openPreview has run.
     */
    private List<PreviewPhotoBean> photos;
    /**
     * The provider instance registered in setUp; the success test polls its files map for the
     * saved image.
     */
    private Gallery gallery;

    @Before
    public void setUp() {
        backend = StubBackend.start();
        token = TestSupport.signIn(backend, "13800000008", "小八");
        // Registering under MediaStore.AUTHORITY routes the app's MediaStore image inserts and
        // file opens to Gallery in this JVM.
        gallery = Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @After
    public void tearDown() {
        // The paid answer is set through a static call, so it is shared across tests; resetting it
        // keeps a test that set it from leaking into the next one.
        PayTask.setAnswerPaid(false);
        backend.stop();
    }

    private PreviewActivity openPreview() {
        OrderSpec spec = new OrderSpec();
        spec.setName("一寸");
        spec.setInstruction("25×35mm");
        spec.setPrintSize("2.5×3.5cm");
        spec.setCanSelectColorMeal(true);
        photos = new ArrayList<>();
        for (String colour : COLOURS) {
            // Round-trips the backend's photo through JSON so it becomes the app's
            // PreviewPhotoBean with the same fields the backend stored.
            photos.add(JSON.parseObject(JSON.toJSONString(backend.addPhoto(token, "一寸", colour)), PreviewPhotoBean.class));
        }
        PreviewPhotoListBean list = new PreviewPhotoListBean();
        list.setSpec(spec);
        list.setPhotoList(photos);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("previewphotolist", list);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        // Runs the work posted during setup so the rows and image controllers exist before the
        // caller inspects them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The photos the thumbnails show, read from each drawee's controller. */
    private List<PreviewPhotoBean> thumbnails(Activity activity) {
        RecyclerView row = activity.findViewById(R.id.mRecyclePhoto);
        List<PreviewPhotoBean> shown = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // A drawee controller's string form includes its image URL. A photo counts as shown
            // when its URL appears there, so a child showing no known URL adds nothing.
            String controller = String.valueOf(((SimpleDraweeView) row.getChildAt(i).findViewById(R.id.preview_photo)).getController());
            for (PreviewPhotoBean p : photos) {
                if (controller.contains(p.getPhotoUrl())) shown.add(p);
            }
        }
        return shown;
    }

    /** Width in px of the colour swatch at this position: 25dp checked, 20dp not. */
    private static int swatch(Activity activity, int position) {
        RecyclerView colours = activity.findViewById(R.id.editphoto_color);
        // The tests compare these widths only against each other, so the exact dp-to-px scale does
        // not matter.
        return colours.getChildAt(position).findViewById(R.id.template_editphoto_color).getLayoutParams().width;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Order unpaidOrder() {
        // Status 10 is the state the pay tests treat as unpaid; the class doc gives 20 as paid.
        return JSON.parseObject(JSON.toJSONString(backend.addOrder(token, "一寸", 10)), Order.class);
    }

    private PayActivity openPay(Order order) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order", order);
        PayActivity activity = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the pay page has scheduled its order check (2 s on). */
    private static void waitForScheduledCheck() {
        // Immediately posted work is due at the current uptime, while the check is due about 2 s
        // ahead, so a last task more than 1 s out marks the check. For example, at uptime 5000 ms
        // a check due at 7000 passes because 7000 > 6000. Callers then idle 2 s to run it.
        TestSupport.waitFor(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000);
    }

    @Test
    @Config(qualifiers = "w720dp-h1280dp")// room for three thumbnails in the row
    public void previewShowsSpecColoursAndSelection() {
        PreviewActivity preview = openPreview();
        assertEquals("一寸", text(preview, R.id.mTvName));
        assertEquals("( 25×35mm | 2.5×3.5cm )", text(preview, R.id.mTv));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.mTvSelectAll).getVisibility());
        // The first swatch starts checked and so is wider; the unchecked ones share the narrower
        // width.
        assertTrue(swatch(preview, 0) > swatch(preview, 1));
        assertEquals(swatch(preview, 1), swatch(preview, 2));
        // Before any tap only the first colour's photo is in the row.
        assertEquals(List.of(photos.get(0)), thumbnails(preview));

        ((RecyclerView) preview.findViewById(R.id.editphoto_color)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping swatch 1 moves the checked width to it and swaps the row to that colour's photo.
        assertTrue(swatch(preview, 1) > swatch(preview, 0));
        assertEquals(List.of(photos.get(1)), thumbnails(preview));

        preview.findViewById(R.id.mTvSelectAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Select-all puts all three photos in the row, in the order they were added.
        assertEquals(photos, thumbnails(preview));

        // picking a colour leaves select-all
        ((RecyclerView) preview.findViewById(R.id.editphoto_color)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(photos.get(2)), thumbnails(preview));
    }

    @Test
    public void previewWithoutPhotosStillShowsTheSpec() {
        // Only the name is set and no photo list. The test expects select-all to complete and the
        // spec name to still be shown.
        OrderSpec spec = new OrderSpec();
        spec.setName("二寸");
        PreviewPhotoListBean list = new PreviewPhotoListBean();
        list.setSpec(spec);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("previewphotolist", list);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        preview.findViewById(R.id.mTvSelectAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("二寸", text(preview, R.id.mTvName));
    }

    @Test
    public void payCreatesOneOrderPerSelectionAndOpensPayPage() {
        PreviewActivity preview = openPreview();
        preview.findViewById(R.id.preview_pay).performClick();
        // The order is created through the backend before the pay page starts, so the test polls
        // until a start is recorded.
        TestSupport.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent started = shadowOf(preview).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        List<Order> orders = backend.orders(token);
        assertEquals(1, orders.size());
        Order order = (Order) started.getSerializableExtra("order");
        assertEquals(orders.get(0).getOrderNumber(), order.getOrderNumber());
        // A freshly created order is at status 10 on the backend.
        assertEquals(10, backend.order(order.getId()).getStatus());

        // the same selection again: the kept order, no second one
        preview.findViewById(R.id.preview_pay).performClick();
        // Only the looper is idled here: the test expects the kept order to be passed on with no
        // new backend order, as the count check below confirms.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(order.getOrderNumber(), ((Order) shadowOf(preview).getNextStartedActivity().getSerializableExtra("order")).getOrderNumber());
        assertEquals(1, backend.orders(token).size());

        // all colours are another selection: its own order of three photos
        preview.findViewById(R.id.mTvSelectAll).performClick();
        preview.findViewById(R.id.preview_pay).performClick();
        TestSupport.waitFor(() -> shadowOf(preview).peekNextStartedActivity() != null);
        // Switching to select-all is a different selection, so a second order is created rather
        // than the first one being reused.
        assertEquals(2, backend.orders(token).size());
        Order all = (Order) shadowOf(preview).getNextStartedActivity().getSerializableExtra("order");
        assertEquals(3, all.getPreviewPhotoBeanList().size());

        // the pay page of all colours: picking a colour shows that photo
        PayActivity pay = openPay(all);
        ((RecyclerView) pay.findViewById(R.id.mRecycle)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The big photo on the pay page follows the tapped colour row, matched by URL in the
        // controller's string form.
        assertTrue(String.valueOf(((SimpleDraweeView) pay.findViewById(R.id.printsubmit_photo)).getController()).contains(photos.get(1).getPhotoUrl()));

        // back closes the preview and opens nothing
        preview.findViewById(R.id.preview_back).performClick();
        assertTrue(preview.isFinishing());
        // Back finishes the preview and records no activity start.
        assertNull(shadowOf(preview).getNextStartedActivity());
    }

    @Test
    public void payPageShowsOrderAmountAndDoubledPrice() {
        Order order = unpaidOrder();
        PayActivity pay = openPay(order);
        assertEquals(order.getOrderNumber(), text(pay, R.id.tv_order_num));
        assertEquals("一寸", text(pay, R.id.tv_spec));
        // The amount field takes the order amount, with the currency sign and two decimals.
        assertEquals("￥9.90", text(pay, R.id.order_detail_amount));
        // The crossed-out original price is twice the amount: 9.90 × 2 = 19.8, shown without a
        // trailing zero.
        assertEquals("¥19.8", text(pay, R.id.tv_orign_value));
        assertTrue((((TextView) pay.findViewById(R.id.tv_orign_value)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The countdown's minute field is set later, so the test polls for it rather than reading
        // it once.
        TestSupport.waitFor(() -> "14".equals(text(pay, R.id.tv_minute)));
    }

    @Test
    public void unpaidAnswerShowsFailureAndOrderStaysUnpaid() {
        Order order = unpaidOrder();
        PayActivity pay = openPay(order);
        pay.findViewById(R.id.pay).performClick();
        // With the SDK answer left at unpaid, the failure toast appears and the backend order
        // stays at 10.
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, backend.order(order.getId()).getStatus());
        // A failed payment keeps the pay page open and starts nothing.
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void paidAnswerWithoutBackendPaymentIsNoPurchase() {
        Order order = unpaidOrder();
        PayActivity pay = openPay(order);
        // The SDK reports paid but the backend order is still at 10, so the scheduled check must
        // still end in the failure toast.
        PayTask.setAnswerPaid(true);
        pay.findViewById(R.id.pay).performClick();
        waitForScheduledCheck();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals(10, backend.order(order.getId()).getStatus());
    }

    @Test
    public void failedCheckShowsPayFailedDialog() {
        PayActivity pay = openPay(unpaidOrder());
        PayTask.setAnswerPaid(true);
        pay.findViewById(R.id.pay).performClick();
        waitForScheduledCheck();
        // Stopping the backend after the check is scheduled but before it runs makes its request
        // fail. The page then shows a MessageDialog instead of the toast.
        backend.stop();// the check reaches no backend
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("支付失败，请重新支付", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void paidOrderOpensSuccessPageWhichSavesPhotos() {
        Order order = unpaidOrder();
        PayActivity pay = openPay(order);
        PayTask.setAnswerPaid(true);
        pay.findViewById(R.id.pay).performClick();
        waitForScheduledCheck();
        // Marking paid between scheduling and running the check means the check sees status 20.
        backend.markPaid(order.getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent started = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), started.getComponent().getClassName());
        // On success the pay page finishes itself as it starts the success page.
        assertTrue(pay.isFinishing());

        Activity success = Robolectric.buildActivity(PaySuccessActivity.class, started).setup().get();
        assertEquals(order.getOrderNumber(), text(success, R.id.submit_pay_success_order_num));
        // The pay time must match the one the backend recorded when the order was marked paid.
        assertEquals(backend.order(order.getId()).getPayTime(), text(success, R.id.submit_pay_success_order_paytime));
        assertEquals("9.90元", text(success, R.id.submit_pay_success_amout));
        // The success page reports its visit to the backend under this page name.
        TestSupport.waitFor(() -> backend.pagesVisited(token).contains("paySuccessPage"));
        // Saved images are named after the order number with a 1-based index, and this one-photo
        // order yields exactly one file.
        String name = order.getOrderNumber() + "_1.png";
        // Insert records the file before any bytes are written through openFile, so the test also
        // waits for a non-zero length.
        TestSupport.waitFor(() -> gallery.files.containsKey(name) && gallery.files.get(name).length() > 0);
        assertEquals(1, gallery.files.size());
        // The image-save failure toast must not be the latest toast.
        assertNotEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }

    /** The gallery: MediaStore's images as a provider of this JVM, each row written to a file. */
    public static class Gallery extends ContentProvider {
        /**
         * A concurrent map, so the test thread can poll it with waitFor while entries are added by
         * insert.
         */
        final Map<String, File> files = new ConcurrentHashMap<>();// display name -> file

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The row id is the current map size plus one: the first insert gets id 1 and a cache
            // file named "1". A repeated display name replaces its entry without growing the map,
            // so the next insert reuses the same id and file.
            Uri row = ContentUris.withAppendedId(uri, files.size() + 1);
            // The file is named by the row URI's last segment, which is the name openFile resolves
            // later.
            files.put(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME), new File(RuntimeEnvironment.getApplication().getCacheDir(), row.getLastPathSegment()));
            return row;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Maps the URI's last segment back to the cache file insert chose, so bytes the app
            // writes through the returned descriptor land in the file held in files. parseMode
            // turns the mode string into open flags.
            return ParcelFileDescriptor.open(new File(RuntimeEnvironment.getApplication().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** WeChat's answer as WeChat sends it to the app's wxapi.WXPayEntryActivity. */
    private static Intent wechatAnswer(int errCode) {
        // The response carries only errCode; the tests use 0 for success and -2 for cancel.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = bundle;
        // Sends the answer through the SDK's own path aimed at WXPayEntryActivity. The resulting
        // start is then taken from the application shadow and returned, for the caller to build
        // the entry activity with.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void wechatAnswerMakesOpenPayPageRecheckOrder() {
        Order order = unpaidOrder();
        PayActivity pay = openPay(order);
        // Selects WeChat as the payment method before pressing pay.
        pay.findViewById(R.id.submit_wechat_layout).performClick();
        pay.findViewById(R.id.pay).performClick();
        // Closing of the progress dialog marks the point where the prepay call has returned.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());// prepay done, request handed to WeChat
        assertNotEquals("支付失败", ShadowToast.getTextOfLatestToast());// not the Alipay stand-in
        // Paid on the backend before the answer arrives, so the recheck the answer triggers sees
        // status 20.
        backend.markPaid(order.getId());
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(0)).setup().get();
        // The entry activity only passes the answer on and closes at once.
        assertTrue(entry.isFinishing());
        // Two seconds covers the check's delay, so the recheck runs and the open pay page starts
        // the success page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wechatCancelShowsFailureWithoutCheck() {
        Order order = unpaidOrder();
        PayActivity pay = openPay(order);
        // The backend says paid, yet after a cancel (-2) the page must show the failure toast and
        // not open the success page. This shows no order check follows a cancel.
        backend.markPaid(order.getId());
        Robolectric.buildActivity(WXPayEntryActivity.class, wechatAnswer(-2)).setup();
        // Three seconds is longer than the 2 s check delay, so a check scheduled after the cancel
        // would have run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void successPageOpensOrderDetailAndSendsOneMore() {
        // Status 20 builds an already paid order without going through the pay page.
        Order order = JSON.parseObject(JSON.toJSONString(backend.addOrder(token, "一寸", 20)), Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaySuccessActivity.class).putExtra("order", order);
        Activity success = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get();
        success.findViewById(R.id.submit_pay_success_vieworder).performClick();
        Intent detail = shadowOf(success).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getOrderNumber(), ((Order) detail.getSerializableExtra("order")).getOrderNumber());

        // A second success page from the same intent, used to test one-more.
        Activity again = Robolectric.buildActivity(PaySuccessActivity.class, intent).setup().get();
        again.findViewById(R.id.tv_one_more).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last two broadcasts must be the close action and then the one-more action, in that
        // order.
        assertEquals("closeactivity_action", sent.get(sent.size() - 2).getAction());
        assertEquals("ONE_MORE_ACTION", sent.get(sent.size() - 1).getAction());
        assertTrue(again.isFinishing());
    }
}
