/*
 * Drives the feedback conversation screen under Robolectric against a stub backend where a user
 * signs in before each test. It covers paging of history, automatic replies, text and image
 * sending, permission prompts, network failures and the swipe-to-close gesture. Helpers read the
 * list through its HeaderFooterAdapter data, lay rows out by scrolling and idling the main looper,
 * and answer the picker by feeding a result intent back to the activity. Backend-side checks go
 * through backend.feedback(token), so they see what arrived, not only what the list shows. Some
 * tests move the default time zone or restart the backend; tearDown restores the zone and stops
 * whichever backend is current.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorverel.photo.bean.message.FeedBackBean;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.module.message.FeedBackActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.AppPreferences;
import com.lorverel.photo.view.view.HeaderFooterAdapter;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.IntStream;

import app.message.unread.UnreadMessages;

/** The feedback conversation (FeedBackActivity) against the stub backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedBackTest {
    private StubBackend backend;
    /**
     * This is the token the backend files the user's feedback under; tests pass it to read back
     * what was stored.
     */
    private String token;
    private FeedBackActivity activity;
    /**
     * The zone captured when the test object is built, put back in tearDown because one test
     * changes the default zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        backend = StubBackend.start();
        token = TestSupport.signIn(backend, "13800000006", "小六");
    }

    @After
    public void tearDown() {
        backend.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * setup() runs create through resume; the activity is stored in the field every view helper
     * reads, so a second open switches all helpers to the new screen.
     */
    private ActivityController<FeedBackActivity> open(Intent intent) {
        ActivityController<FeedBackActivity> controller = Robolectric.buildActivity(FeedBackActivity.class, intent).setup();
        activity = controller.get();
        return controller;
    }

    private ActivityController<FeedBackActivity> openAndLoad() {
        ActivityController<FeedBackActivity> controller = open(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        // Waits until the first load has put at least one item in the list.
        TestSupport.waitFor(() -> messages().size() > 0);
        return controller;
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private List<FeedBackBean> messages() {
        RecyclerView list = view(R.id.swipe_target);
        // The adapter's data list is the conversation model, checked directly rather than through
        // the rows on screen.
        return ((HeaderFooterAdapter<FeedBackBean>) list.getAdapter()).getDataList();
    }

    private FeedBackBean last(int fromEnd) {
        // fromEnd 0 is the last message and 1 the one before; for example, with size 5 and fromEnd
        // 1 the index is 3.
        return messages().get(messages().size() - 1 - fromEnd);
    }

    /** The row the list shows for a message, after letting it lay out. */
    private View row(int position) {
        RecyclerView list = view(R.id.swipe_target);
        // Scrolling and then idling 50 ms gets the row bound; for a position with no bound holder
        // findViewHolderForAdapterPosition returns null, and itemView would throw.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private LinearLayoutManager shownRows() {
        // Idles first so the visible positions reflect the last scroll or load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return (LinearLayoutManager) ((RecyclerView) view(R.id.swipe_target)).getLayoutManager();
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv_content)).getText().toString();
    }

    private static void drag(View v, float fromY, float toY) {
        // The synthetic gesture is a down, a midway move, a final move and an up, all at x=50 over
        // 30 ms; from 250 to 20 pulls up, and from 20 to 40 swipes down.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void send(String text) {
        ((EditText) view(R.id.et_feedback)).setText(text);
        view(R.id.iv_send).performClick();
    }

    /** Picks a new picture through the picker stand-in, as its grid answers. */
    private void pick(int color) throws Exception {
        // The colour goes into the file name, so red and blue picks write different files.
        File file = new File(activity.getCacheDir(), "pick" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickFile(file);
    }

    private void pickFile(File file) {
        // The click must start MatisseActivity directly, which needs the permissions granted
        // beforehand; RESULT_OK with the path list is what the picker would send back.
        view(R.id.iv_image).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
    }

    private void grantStorageAndCamera() {
        // Granting these up front lets a click on the image button go straight to the picker, with
        // no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private int imageMessages() {
        int n = 0;
        for (FeedBackBean f : backend.feedback(token)) {
            // Only image messages whose URL lies under the backend's upload path count, which
            // means images that reached the backend through an upload.
            if ("image".equals(f.getMsgType()) && f.getImages().startsWith(backend.url() + "upload/")) n++;
        }
        return n;
    }

    @Test
    public void newestPageFirstLoadMorePrependsOlderAndUnreadCountRefreshes() {
        for (int i = 0; i < 60; i++) {
            // Even i comes from the user and odd i is a reply, so message 59, the newest, is a
            // reply.
            backend.addFeedback(token, i % 2 == 0 ? "feed" : "response", "消息" + i);
        }
        // A nonzero start lets the test see the screen reset the unread count to 0 after loading.
        UnreadMessages.unreadCount = 30;
        openAndLoad();
        // greeting + common questions + the newest 50, scrolled to the last; the newest is a reply
        assertEquals(52, messages().size());
        // The newest 50 are messages 10 to 59; after the two leading rows, index 2 is message 10
        // and index 51 is message 59.
        assertEquals("消息10", messages().get(2).getContent());
        assertEquals(51, shownRows().findLastVisibleItemPosition());
        assertEquals("消息59", text(row(51)));
        TestSupport.waitFor(() -> UnreadMessages.unreadCount == 0);

        // pulling up at the end of the list loads the older page to the top
        drag(view(R.id.swipeToLoadLayout), 250, 20);
        // The remaining older messages 0 to 9 are put at the top, giving 52 + 10 = 62, and the
        // list shows position 0.
        TestSupport.waitFor(() -> messages().size() == 62);
        assertEquals(0, shownRows().findFirstVisibleItemPosition());
        assertEquals("消息0", text(row(0)));
        assertEquals("消息9", messages().get(9).getContent());
        // A second pull finds nothing older, so the size stays 62 after 500 ms.
        drag(view(R.id.swipeToLoadLayout), 250, 20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(62, messages().size());
    }

    @Test
    public void usersNewestMessageBringsWelcomeAndCommonQuestionsWhoseAnswersAppend() {
        backend.addFeedback(token, "feed", "照片怎么换底色？");
        openAndLoad();
        // Greeting and questions, the user's message, then a welcome reply and the common-question
        // row, which makes 5 in all.
        assertEquals(5, messages().size());
        assertEquals("response", last(1).getFeedbackType());
        assertTrue(last(1).getContent().startsWith("您好，很高兴为您服务。"));
        View questions = row(4);
        ViewGroup lines = questions.findViewById(R.id.tv_content);
        // Two header lines come before the three questions, so child 3 is the second question.
        assertEquals(2 + 3, lines.getChildCount());
        assertEquals("2 : 支付后在哪里下载照片？", ((TextView) lines.getChildAt(3)).getText().toString());

        // Tapping a question appends its answer as row 5.
        lines.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, messages().size());
        assertEquals("支付成功后在\"我的-订单\"中打开订单，点击下载即可保存到相册。", text(row(5)));
        // a second tap goes back to that answer instead of adding it again
        ((ViewGroup) row(4).findViewById(R.id.tv_content)).getChildAt(3).performClick();
        // The repeat tap adds nothing, so the size stays 6.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, messages().size());
    }

    @Test
    public void sentTextIsKeptAndAnsweredTwoSecondsLaterByWorkingHours() {
        // 03:xx local time is outside the working hours on any day
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // Picks the UTC offset that makes local time 03:xx. For example, at utcHour 10 it gives
        // floorMod(5, 24) - 12 = -7 and 10 - 7 = 3; the result always lies between -12 and 11.
        int offset = Math.floorMod(3 - utcHour + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset)));
        openAndLoad();
        int shown = messages().size();
        send("你好");
        // The input is cleared as soon as send is clicked.
        assertEquals("", ((EditText) view(R.id.et_feedback)).getText().toString());
        TestSupport.waitFor(() -> messages().size() == shown + 1);
        assertEquals("你好", text(row(shown)));
        // Index 0 is this message, the only one the backend holds for the user.
        assertEquals("你好", backend.feedback(token).get(0).getContent());

        // There is no reply at 1.9 s; by 2.1 s the off-hours reply is row shown + 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(shown + 1, messages().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("您好，客服不在线请留言（正常工作时间周一~周五09:30~12:00，14:00~18:00)", text(row(shown + 1)));
        // only the first send of the screen is answered
        send("还在吗");
        // The second message is row shown + 2; three more seconds bring no reply.
        TestSupport.waitFor(() -> messages().size() == shown + 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(shown + 3, messages().size());
    }

    @Test
    public void overLongEmptyOrFailedTextShowsNothingSent() {
        openAndLoad();
        int shown = messages().size();
        StringBuilder text = new StringBuilder();
        // 301 characters is one more than the 300 the screen accepts, so only a toast follows and
        // nothing is sent.
        for (int i = 0; i < 301; i++) text.append('字');
        send(text.toString());
        assertEquals("反馈不能多于300字", ShadowToast.getTextOfLatestToast());
        send("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Neither the over-long text nor the empty one reached the list or the backend.
        assertEquals(shown, messages().size());
        assertEquals(0, backend.feedback(token).size());
        // Dropping one character leaves exactly 300, which is accepted.
        send(text.substring(1));
        TestSupport.waitFor(() -> backend.feedback(token).size() == 1 && messages().size() == shown + 1);
        // a send the backend never gets is not shown as sent
        backend.stop();
        send("好");
        TestSupport.waitFor(() -> "反馈失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(messages().stream().noneMatch(m -> "好".equals(m.getContent())));
    }

    @Test
    public void pickedImageIsUploadedAndShownAsUsersBubble() throws Exception {
        grantStorageAndCamera();
        openAndLoad();
        int shown = messages().size();
        pick(Color.RED);
        TestSupport.waitFor(() -> messages().size() == shown + 1);
        assertEquals(1, imageMessages());
        View bubble = row(shown);
        // An image bubble shows the mfl container and hides the text view.
        assertEquals(View.VISIBLE, bubble.findViewById(R.id.mfl).getVisibility());
        assertEquals(View.GONE, bubble.findViewById(R.id.tv_content).getVisibility());

        // a file that is no picture sends nothing
        File junk = new File(activity.getCacheDir(), "notes.png");
        // Gives a file with a .png name but bytes that are not a picture; one second later nothing
        // new is listed or stored.
        Files.write(junk.toPath(), "not a picture".getBytes());
        pickFile(junk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown + 1, messages().size());
        assertEquals(1, imageMessages());
    }

    @Test
    public void imageSentJustBeforeLeavingStillReachesTheBackend() throws Exception {
        grantStorageAndCamera();
        ActivityController<FeedBackActivity> screen = openAndLoad();
        pick(Color.RED);
        // The screen is torn down right after the pick, yet the backend's image count must still
        // reach 1.
        screen.pause().stop().destroy();
        TestSupport.waitFor(() -> imageMessages() == 1);
    }

    @Test
    public void permissionFlowAsksThenOpensThePicker() {
        // No permissions are granted here, so the click first shows a dialog that must be
        // confirmed.
        openAndLoad();
        view(R.id.iv_image).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Granting before delivering the result lets the screen find the permissions held; new
        // int[3] is three zeros, which equal PERMISSION_GRANTED.
        grantStorageAndCamera();
        assertEquals(3, asked.requestedPermissions.length);
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[3]);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatisseActivity.class.getName(), picker.getComponent().getClassName());
    }

    @Test
    public void afterADenialTheRationaleKeepsTheScreenUnlessSettingsGrantThePermissions() {
        // A recorded earlier denial makes the click show a rationale dialog instead of the
        // request.
        AppPreferences.getInstance().setPermissionDenied();
        openAndLoad();
        view(R.id.iv_image).performClick();
        // Cancelling the rationale keeps the screen open.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(activity.isFinishing());

        view(R.id.iv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // Confirming opens the app's details settings; coming back from there without a grant
        // still keeps the screen.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());

        view(R.id.iv_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // This time WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE are granted before returning from
        // settings, and the screen then finishes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageUrlExtraSendsThatImageOnResume() throws Exception {
        // A blank 40 by 40 PNG is passed as the imageurl extra, which the screen uploads once it
        // has opened.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "extra.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ActivityController<FeedBackActivity> screen =
                open(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class).putExtra("imageurl", file.getPath()));
        TestSupport.waitFor(() -> imageMessages() == 1);
        // coming back to the screen (e.g. from the picker) does not send it again
        screen.pause().resume();
        // The text send, its arrival at the backend and the 500 ms sleep give a duplicate upload
        // time to show up before the count is checked.
        send("好");
        TestSupport.waitFor(() -> backend.feedback(token).stream().anyMatch(f -> "好".equals(f.getContent())));
        Thread.sleep(500);
        assertEquals(1, imageMessages());
    }

    @Test
    public void tappedImageBubbleOpensPagerOnItAndSaveWritesToGallery() throws Exception {
        grantStorageAndCamera();
        openAndLoad();
        // The first bubble is waited for in the list before the second pick; the backend count
        // then confirms both uploads.
        int shown = messages().size();
        pick(Color.RED);
        TestSupport.waitFor(() -> messages().size() == shown + 1);
        pick(Color.BLUE);
        TestSupport.waitFor(() -> imageMessages() == 2);
        // the next visit shows both from the backend; the second is tapped
        openAndLoad();
        // The second visit's list comes from the backend, so row shown + 1 is the blue image, the
        // second one.
        row(shown + 1).findViewById(R.id.flash_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        Dialog pager = ShadowDialog.getLatestDialog();
        assertTrue(pager.isShowing());
        // "2/2" and current item 1 show that the pager opened on the tapped image.
        assertEquals("2/2", ((TextView) pager.findViewById(R.id.content_pic_number)).getText().toString());
        ViewPager pages = pager.findViewById(R.id.vp);
        assertEquals(1, pages.getCurrentItem());
        // both pages download in either order; the save takes the shown one's file
        TestSupport.waitFor(() -> IntStream.range(0, pages.getChildCount()).allMatch(i ->
                ((ImageView) pages.getChildAt(i).findViewById(R.id.imageView)).getDrawable() != null));

        // Page child 0 need not be the shown page, which is why both pages had to finish loading;
        // a long click shows the ll_all save menu.
        pages.getChildAt(0).findViewById(R.id.imageView).performLongClick();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.ll_all).getVisibility());
        pager.findViewById(R.id.tv_save).performClick();
        assertEquals("保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, pager.findViewById(R.id.ll_all).getVisibility());
        // Saving leaves an insert into MediaStore's external images.
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
    }

    @Test
    public void backendDownShowsNetworkTextAndTapReloads() {
        // With the backend down, the first load fails and the empty layout shows the network text.
        backend.stop();
        open(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        TextView empty = view(R.id.tv_nodata);
        TestSupport.waitFor(() -> "网络跟着你的bug私奔了".equals(empty.getText().toString()));
        assertEquals(View.VISIBLE, view(R.id.ll_notada).getVisibility());

        // The restarted backend has a new sign-in and no history.
        backend = StubBackend.start();
        token = TestSupport.signIn(backend, "13800000006", "小六");
        // a message sent before any page loaded is answered two seconds later all the same
        send("你好");
        // The message sent with nothing loaded becomes the only item; 2.1 s later the reply is
        // last.
        TestSupport.waitFor(() -> messages().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("response", last(0).getFeedbackType());
        // Tapping the empty layout reloads the page and hides the layout.
        view(R.id.ll_notada).performClick();
        TestSupport.waitFor(() -> view(R.id.ll_notada).getVisibility() == View.GONE);
    }

    @Test
    public void refusedPageShowsEmptyLayoutAndFailedLoadMoreKeepsConversation() {
        // All 60 messages come from the user, so the newest is the user's and brings the welcome
        // rows.
        for (int i = 0; i < 60; i++) backend.addFeedback(token, "feed", "消息" + i);
        // signed out, the backend refuses the page: the screen must not stay blank
        AppPreferences.getInstance().putString(Constants.TOKEN, "");
        // With the token empty, the first load is refused and the network text shows.
        open(new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class));
        TextView empty = view(R.id.tv_nodata);
        TestSupport.waitFor(() -> "网络跟着你的bug私奔了".equals(empty.getText().toString()));

        AppPreferences.getInstance().putString(Constants.TOKEN, token);
        // With the token back, a tap reloads: 50 messages plus greeting, common questions, welcome
        // and question row make 54.
        view(R.id.ll_notada).performClick();
        TestSupport.waitFor(() -> messages().size() == 54);
        // With the backend down, the pull shows a toast and keeps all 54 rows; the empty layout
        // stays hidden.
        backend.stop();
        drag(view(R.id.swipeToLoadLayout), 250, 20);
        TestSupport.waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(54, messages().size());
        assertEquals(View.GONE, view(R.id.ll_notada).getVisibility());
        // the failed pull is over: a new pull asks again
        backend = StubBackend.start();
        // The restarted backend gets fresh history, and the next pull grows the list from 54 to
        // 64.
        token = TestSupport.signIn(backend, "13800000006", "小六");
        for (int i = 0; i < 60; i++) backend.addFeedback(token, "feed", "旧" + i);
        drag(view(R.id.swipeToLoadLayout), 250, 20);
        TestSupport.waitFor(() -> messages().size() == 64);
    }

    @Test
    public void downwardSwipeOnContentClosesTheScreenAndATapDoesNot() {
        openAndLoad();
        View content = view(R.id.rl_content);
        // A 20 px drag down from y=20 leaves the screen open.
        drag(content, 20, 40);
        assertFalse(activity.isFinishing());
        // a plain tap higher up after that drag is no swipe
        content.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // A tap at y=10 with no movement does not finish the screen.
        content.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 10, 0));
        assertFalse(activity.isFinishing());
        // A 30 px drag down from y=10 finishes it.
        drag(content, 10, 40);
        assertTrue(activity.isFinishing());
    }
}
