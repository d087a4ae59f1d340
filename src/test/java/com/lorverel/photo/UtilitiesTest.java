/*
 * Checks a set of app utilities under Robolectric: toast layouts and intent extras, the buckets of
 * relative and chat time text, countdown messages sent every tenth of a second, the MD5 of a
 * string and of a file, the per-user paid-order cache, and how permission results are matched to
 * their request code. Each test drives a utility directly and reads the outcome through
 * Robolectric shadows or through a Handler on the main looper. The countdown tests use
 * TestSupport.waitFor to run that looper until the expected messages arrive. They then sleep and
 * run it again, so any later message would be counted.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.utils.AccountManager;
import com.lorverel.photo.utils.ActivityIntents;
import com.lorverel.photo.utils.CountdownTimerHelper;
import com.lorverel.photo.utils.DateUtils;
import com.lorverel.photo.utils.Md5Utils;
import com.lorverel.photo.utils.PermissionUtils;
import com.lorverel.photo.utils.ToastUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.orderpay.OrderPayCache;

/** The utilities no screen calls yet, and the rules other jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    /**
     * Filled by the permission callback below. JUnit makes a new instance for each test, so the
     * list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void toastsAndActivityIntents() {
        // With true, the toast uses the custom layout with its background image shown, and the
        // text lands in tv_text_toast.
        ToastUtils.showToast("保存成功", true);
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("保存成功", ((TextView) view.findViewById(R.id.tv_text_toast)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.iv_toast_bg).getVisibility());
        // The resource-id form inflates a layout with a different text view, toast_tv, and shows
        // the resolved string.
        ToastUtils.showToastResId(R.string.download_success, true);
        view = ShadowToast.getLatestToast().getView();
        assertEquals("下载成功，请前往系统相册查看", ((TextView) view.findViewById(R.id.toast_tv)).getText().toString());
        // The short form gives a plain text toast, so the shadow can read its text directly.
        ToastUtils.showShortToast("网络不给力");
        assertEquals("网络不给力", ShadowToast.getTextOfLatestToast());

        Intent intent = new Intent();
        ActivityIntents.putTitle(intent, "证件照");
        ActivityIntents.putLoginFlag(intent, false);
        // A null url is stored and read back as null, not as an empty string.
        ActivityIntents.putUrl(intent, null);
        assertEquals("证件照", ActivityIntents.getTitle(intent));
        assertFalse(ActivityIntents.getLoginFlag(intent));
        assertNull(ActivityIntents.getUrl(intent));
        // With no intent at all the login flag answers true, while a stored false still reads back
        // as false.
        assertTrue(ActivityIntents.getLoginFlag(null));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntents.overrideBaseSlideRightIn(activity);
        assertEquals(R.anim.base_slide_right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.base_slide_remain, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void relativeAndChatTimesFallInTheirBuckets() {
        // Offsets back from now and their expected buckets: 30 s, and a time one hour ahead (a
        // negative offset), both give 刚刚. Then 5 min 1 s gives 5分钟前, 3 h 1 min gives 3小时前, 3 d 1 h
        // gives 3天前, 200 days gives 6个月前 and 800 days gives 2年前. The extra second, minute or hour
        // puts each value just past a whole unit.
        long now = System.currentTimeMillis(), min = 60000L, hour = 60 * min, day = 24 * hour;
        String[] expected = {"刚刚", "刚刚", "5分钟前", "3小时前", "3天前", "6个月前", "2年前"};
        long[] ago = {30000L, -hour, 5 * min + 1000, 3 * hour + min, 3 * day + hour, 200 * day, 800 * day};
        for (int i = 0; i < ago.length; i++) {
            // The utility takes the time as a string of epoch milliseconds.
            assertEquals(expected[i], DateUtils.getRelativeTime(String.valueOf(now - ago[i])));
        }

        Calendar today = Calendar.getInstance();
        int year = today.get(Calendar.YEAR);
        // A time from today shows only the clock part that formatTime gives.
        assertEquals(DateUtils.formatTime(now), DateUtils.formatChatTime(now));
        // Each hour gets its period word in front of a 24-hour clock: 3 is 凌晨, 9 早上, 12 中午, 15 下午
        // and 20 晚上. A date last year adds year, month and day, as in (year-1)年1月5日 凌晨03:07.
        String[] words = {"凌晨03", "早上09", "中午12", "下午15", "晚上20"};
        int[] hours = {3, 9, 12, 15, 20};
        for (int i = 0; i < hours.length; i++) {
            assertEquals((year - 1) + "年1月5日 " + words[i] + ":07", chat(year - 1, Calendar.JANUARY, 5, hours[i]));
        }
        // In January, the 5th of this year may be today, yesterday or still ahead, and those take
        // other forms. So the same-year case, without the year, runs only in other months.
        if (today.get(Calendar.MONTH) != Calendar.JANUARY) {
            assertEquals("1月5日 晚上20:07", chat(year, Calendar.JANUARY, 5, 20));
        }
        // On the 1st, yesterday lies in the previous month, so the 昨天 form is checked only from
        // the 2nd on.
        if (today.get(Calendar.DAY_OF_MONTH) > 1) {
            long yesterday = now - day;
            assertEquals("昨天 " + DateUtils.formatTime(yesterday), DateUtils.formatChatTime(yesterday));
        }
    }

    /**
     * Minute 7 is fixed, so each expected text ends in :07. Seconds and milliseconds keep their
     * current values, because set changes only the fields it is given.
     */
    private static String chat(int year, int month, int date, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, date, hour, 7);
        return DateUtils.formatChatTime(c.getTimeInMillis());
    }

    /** Records each countdown message: its "MM:SS:t" text, or "done" for the final what=0. */
    private static Handler countdownRecorder(List<String> shown) {
        // Messages reach handleMessage only when the main looper runs, which TestSupport.waitFor
        // does on each turn.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A what of 0 marks the end; any other message carries its text in obj.
                shown.add(msg.what == 0 ? "done" : (String) msg.obj);
            }
        };
    }

    @Test
    public void countdownCountsDownToZeroAndStops() throws Exception {
        List<String> shown = new ArrayList<>();
        Handler handler = countdownRecorder(shown);
        // 2000 ms gives 20 ticks, from 00:02:0 down to 00:00:1, then done. Index 10 is 2.0 s minus
        // ten tenths, which is 00:01:0, and index 20 is done.
        new CountdownTimerHelper(2000, handler);
        TestSupport.waitFor(() -> shown.contains("done"));
        // Waits past the end and runs the looper once more, so a message sent after done would
        // raise the count above 21.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        // a message every tenth of a second, then one what=0 and nothing after it
        assertEquals(21, shown.size());
        assertEquals("00:02:0", shown.get(0));
        assertEquals("00:01:0", shown.get(10));
        assertEquals("done", shown.get(20));
    }

    @Test
    public void countdownUnderASecondEndsAtOnceAndAWholeHourRunsOn() throws Exception {
        List<String> shown = new ArrayList<>();
        Handler handler = countdownRecorder(shown);
        // Half a second gives no tick at all, only the final done.
        new CountdownTimerHelper(500, handler);
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(List.of("done"), shown);

        shown.clear();
        // Traced: 3600.0 s shows 00:00:0 and 3599.9 s shows 00:00:9. Only at 3599.0 s do the
        // minutes and seconds show 59:59:0.
        CountdownTimerHelper hour = new CountdownTimerHelper(3600000, handler);
        // hours are not shown; one second on, the minutes and seconds borrow from them
        TestSupport.waitFor(() -> shown.contains("59:59:0"));
        // Stopped before its hour runs out, so no done is ever sent. The handler is shared with
        // the first part, whose messages were cleared above.
        hour.stop();
        assertEquals("00:00:0", shown.get(0));
        assertEquals("00:00:9", shown.get(1));
        assertFalse(shown.contains("done"));
    }

    @Test
    public void md5OfAStringAndOfTheSameBytesInAFileAgree() throws Exception {
        // The standard MD5 digest of abc, as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5("abc"));
        // getBytes uses the default charset, so the two digests agree only when md5(String) hashes
        // the same bytes. With UTF-8 the text is 300 × 14 = 4200 bytes.
        String text = String.join("", java.util.Collections.nCopies(300, "证件照photo"));
        File file = File.createTempFile("md5", ".txt");
        Files.write(file.toPath(), text.getBytes());
        assertEquals(Md5Utils.md5(text), Md5Utils.fileMd5(file.getPath()));
    }

    /**
     * Builds an Order with just a number and a status; its other fields keep their defaults.
     */
    private static Order order(String number, int status) {
        Order o = new Order();
        o.setOrderNumber(number);
        o.setStatus(status);
        return o;
    }

    @Test
    public void orderPayCacheKeepsPaidOrdersAndReloadsPerUser() {
        AccountManager.getInstance().setUserId("1");
        OrderPayCache cache = OrderPayCache.getInstance();
        // The cache is a single shared instance, so it reloads for user 1 before any marks are
        // made.
        cache.reload();
        cache.markPaid("A");// paid in the app before the list caught up
        // Status 10 is unpaid and 22 is shipped, as StubBackend uses them. A stays paid despite
        // the list's 10, B needs payment and C does not.
        cache.updateOrders(Arrays.asList(order("A", 10), order("B", 10), order("C", 22)));
        assertFalse(cache.needsPayment("A"));
        assertTrue(cache.needsPayment("B"));
        assertFalse(cache.needsPayment("C"));
        // Saves user 1's state. Reloading as user 2 sees none of it, and reloading as user 1
        // brings back B as unpaid and A as paid.
        cache.save();

        AccountManager.getInstance().setUserId("2");
        cache.reload();
        assertFalse(cache.hasUnpaid());
        AccountManager.getInstance().setUserId("1");
        cache.reload();
        assertTrue(cache.needsPayment("B"));
        assertFalse(cache.needsPayment("A"));
    }

    @Test
    public void permissionResultsAnswerOnlyTheirOwnRequest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        PermissionUtils.PermissionCallback callback = new PermissionUtils.PermissionCallback() {
            public void onGranted() { calls.add("granted"); }
            public void onDenied() { calls.add("denied"); }
        };
        PermissionUtils.requestPermissions(activity, camera, 13, callback);
        assertArrayEquals(camera, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A result for code 14 matches no request, so no callback runs.
        PermissionUtils.onRequestPermissionsResult(14, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        PermissionUtils.onRequestPermissionsResult(13, camera, new int[]{PackageManager.PERMISSION_DENIED});
        // A second result for 13 is still answered, so the callback stays registered after its
        // first answer.
        PermissionUtils.onRequestPermissionsResult(13, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        // an interrupted request answers no results: nothing was granted
        PermissionUtils.onRequestPermissionsResult(13, camera, new int[0]);
        assertEquals("[denied, granted, denied]", calls.toString());
        // already granted: answered at once
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With CAMERA already granted, the callback runs at once with granted for code 15, and no
        // result call is needed.
        PermissionUtils.requestPermissions(activity, camera, 15, callback);
        assertEquals("[denied, granted, denied, granted]", calls.toString());
    }
}
