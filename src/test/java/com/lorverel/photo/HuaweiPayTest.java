/*
 * Checks payment on the Huawei channel from two entry points. One is the preview page, which pays
 * through HMS directly. The other is the pay page, which hides every other method. Each test signs
 * in a user on the stub backend and builds the activity with a photo or order taken from that
 * backend. It then switches HMSAgent's paid answer and watches toasts, started activities and the
 * backend's order records. A success page opens only when the backend's status agrees with what
 * HMS answered.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huawei.android.hms.agent.HMSAgent;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.order.OrderSpec;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;
import com.lorverel.photo.bean.preview.PreviewPhotoListBean;
import com.lorverel.photo.module.pay.PayActivity;
import com.lorverel.photo.module.pay.PaySuccessActivity;
import com.lorverel.photo.module.preview.PreviewActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.HmsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Huawei channel (read once per JVM): the preview pays through HMS itself; the pay page offers only HMS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HuaweiLoginTest.HuaweiApp.class)
public class HuaweiPayTest {
    private StubBackend backend;
    private String token;

    @Before
    public void setUp() {
        backend = StubBackend.start();
        token = TestSupport.signIn(backend, "13800000018", "小华");
    }

    @After
    public void tearDown() {
        // The paid answer is static HMS stub state, so it goes back to false before the next test.
        HMSAgent.setAnswerPaid(false);
        backend.stop();
    }

    /**
     * Builds the extras PreviewActivity expects: a spec named 二寸 and one photo that the backend
     * has just stored for this user.
     */
    private PreviewActivity openPreview() {
        OrderSpec spec = new OrderSpec();
        spec.setName("二寸");
        List<PreviewPhotoBean> photos = new ArrayList<>();
        // Round-trips the backend's photo through fastjson to turn it into the app's
        // PreviewPhotoBean, with properties matched by name.
        photos.add(JSON.parseObject(JSON.toJSONString(backend.addPhoto(token, "二寸", "#FFFFFF")), PreviewPhotoBean.class));
        PreviewPhotoListBean list = new PreviewPhotoListBean();
        list.setSpec(spec);
        list.setPhotoList(photos);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra("previewphotolist", list);
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewPaysThroughHmsAndOnlyPaidOrderCounts() {
        assertTrue(HmsHelper.isHuaweiChannel);
        PreviewActivity preview = openPreview();
        preview.findViewById(R.id.preview_pay).performClick();// HMS answers cancelled
        // Waiting on the toast count rather than the text separates this failure from the second
        // one below, which shows the same text.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).getNextStartedActivity());// no pay page on this channel

        // HMS says paid, but the backend never heard of it: the check 2 s on finds status 10
        HMSAgent.setAnswerPaid(true);
        preview.findViewById(R.id.preview_pay).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(preview).getNextStartedActivity());
        // After both taps there is still only one order, and it is still status 10 (待支付). An HMS
        // answer of paid does not change what the backend holds.
        assertEquals(1, backend.orders(token).size());
        assertEquals(10, backend.orders(token).get(0).getStatus());
    }

    @Test
    public void payPageOffersOnlyHmsAndOpensSuccessOncePaid() {
        Order order = JSON.parseObject(JSON.toJSONString(backend.addOrder(token, "二寸", 10)), Order.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("order", order);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The layout holding the other payment choices is gone, and the pay button carries the
        // Huawei label.
        assertEquals(View.GONE, pay.findViewById(R.id.mLlPay).getVisibility());
        assertEquals(pay.getString(R.string.pay_huawei), ((TextView) pay.findViewById(R.id.pay)).getText().toString());
        HMSAgent.setAnswerPaid(true);
        pay.findViewById(R.id.pay).performClick();
        // Waits until the main looper holds a task scheduled more than 1 s ahead. That shows HMS
        // has answered and the delayed pay check is queued.
        TestSupport.waitFor(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 1000);
        // The order is marked paid after the check is queued but before the clock runs, so the
        // check finds it paid. Idling 2 s then runs that delayed check.
        backend.markPaid(order.getId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(PaySuccessActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
    }
}
