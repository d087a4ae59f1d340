/*
 * Robolectric tests that drive MineActivity and the screens it opens against a StubBackend started
 * fresh for each test. The helpers open the page through the full create-start-resume setup and
 * run every click, then idle the main looper so posted work finishes before assertions. Work that
 * waits on the backend is polled with TestSupport.waitFor. Account state is set by signing in
 * through the backend and preferences, and several tests pause and resume the controller so the
 * page reads that state again.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverel.photo.config.Constants;
import com.lorverel.photo.module.about.AboutActivity;
import com.lorverel.photo.module.about.H5Activity;
import com.lorverel.photo.module.help.HelpActivity;
import com.lorverel.photo.module.login.LoginActivity;
import com.lorverel.photo.module.message.FeedBackActivity;
import com.lorverel.photo.module.mine.MineActivity;
import com.lorverel.photo.module.mine.PermissionActivity;
import com.lorverel.photo.module.orderlist.OrderListActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.AccountManager;
import com.lorverel.photo.utils.AppPreferences;
import com.umeng.socialize.ShareAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.message.unread.UnreadMessages;
import app.photo.dialog.MessageDialog;
import app.orderpay.OrderPayCache;
import app.share.ShareDialog;

/** The account page (MineActivity): user state, its rows, share, logout, log off, permissions, server message. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {
    private static final String PHONE = "13900139000";
    private StubBackend backend;
    /**
     * Set by open, so tests can pause, resume or destroy the page they opened last.
     */
    private ActivityController<MineActivity> controller;

    @Before
    public void setUp() {
        // Users, feedback, share info and the server message are configured on this backend per
        // test, and tearDown stops it.
        backend = StubBackend.start();
        // static state of the previous test's app
        OrderPayCache.getInstance().reload();
        UnreadMessages.unreadCount = 0;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private MineActivity open() {
        controller = Robolectric.buildActivity(MineActivity.class).setup();
        // Runs whatever the page posted to the main looper during setup before the test inspects
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void click(View view) {
        view.performClick();
        // Idling after each click lets dialogs, started activities and posted updates appear
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void confirm() {
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
    }

    @Test
    public void stateFollowsLoginThroughLoginPage() {
        backend.addUser(PHONE, "小明");
        MineActivity mine = open();
        assertEquals("未登录", text(mine.findViewById(R.id.mine_nickname)));
        assertEquals(View.GONE, mine.findViewById(R.id.mine_logout_layout).getVisibility());

        // When signed out, tapping the head must start LoginActivity, which is then run from that
        // exact intent.
        click(mine.findViewById(R.id.mine_user_head));
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(PHONE);
        // The checkbox is ticked before the next button is pressed, which then has the backend
        // issue a code.
        click(login.findViewById(R.id.mFlCheckBox));
        click(login.findViewById(R.id.login_nextbtn));
        // Polls until the stub has issued a code for the number. No button is pressed after typing
        // it, so entering the code alone must finish the login.
        TestSupport.waitFor(() -> backend.codeFor(PHONE) != null);
        ((EditText) login.findViewById(R.id.login_verifycode_edit)).setText(backend.codeFor(PHONE));
        TestSupport.waitFor(login::isFinishing);

        // Pausing and resuming makes the page read the now signed-in state.
        controller.pause().resume();
        assertEquals("小明", text(mine.findViewById(R.id.mine_nickname)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_logout_layout).getVisibility());
        // signed in, the head opens nothing
        click(mine.findViewById(R.id.mine_user_head));
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void unpaidOrderShowsTip() {
        // Marked before the page opens, so the tip must show on first display.
        OrderPayCache.getInstance().markPending("NO1");
        MineActivity mine = open();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_tip).getVisibility());
        // Paid while the page is open, and the tip is expected to clear on the next resume.
        OrderPayCache.getInstance().markPaid("NO1");
        controller.pause().resume();
        assertEquals(View.GONE, mine.findViewById(R.id.iv_tip).getVisibility());
    }

    @Test
    public void unreadReplyShowsBadgeAndARefusedCountCountsNone() {
        // Signing in returns the token that the feedback reply is filed under.
        String token = TestSupport.signIn(backend, PHONE, "小明");
        backend.addFeedback(token, "response", "您的照片已重新制作");
        MineActivity mine = open();
        TestSupport.waitFor(() -> mine.findViewById(R.id.mIvMsgtip).getVisibility() == View.VISIBLE);
        // the session has ended on the backend
        AppPreferences.getInstance().putString(Constants.TOKEN, "expired");
        // -1 marks that no callback has arrived yet, since 0 is itself a valid answer.
        int[] counted = {-1};
        UnreadMessages.fetchUnreadCount(count -> counted[0] = count);
        TestSupport.waitFor(() -> counted[0] != -1);
        // A rejected token must count as zero unread rather than as an error value.
        assertEquals(0, counted[0]);
    }

    @Test
    public void rowsOpenTheirScreens() {
        MineActivity mine = open();
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i]. Indexes 5
        // and 6 both open H5Activity and differ only in their extras.
        int[] rows = {R.id.mine_order_layout, R.id.mine_feedback_layout, R.id.mine_about_layout,
                R.id.mine_help_layout, R.id.mLlPermission, R.id.mLlProvacy, R.id.mLlUser};
        Class<?>[] screens = {OrderListActivity.class, FeedBackActivity.class, AboutActivity.class,
                HelpActivity.class, PermissionActivity.class, H5Activity.class, H5Activity.class};
        Intent[] started = new Intent[rows.length];
        for (int i = 0; i < rows.length; i++) {
            click(mine.findViewById(rows[i]));
            started[i] = shadowOf(mine).getNextStartedActivity();
            assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
        }
        // The privacy row points at the URL constant, and the user agreement row points at the
        // bundled asset page.
        assertEquals(Constants.USER_PRIVACY_DETAIL_URL, started[5].getStringExtra("h5_activity_url"));
        assertEquals("隐私政策", started[5].getStringExtra("h5_activity_title"));
        assertEquals("file:///android_asset/agree.html", started[6].getStringExtra("h5_activity_url"));
        assertEquals("用户协议", started[6].getStringExtra("h5_activity_title"));

        // Runs AboutActivity from the recorded intent to check its version label.
        Activity about = Robolectric.buildActivity(AboutActivity.class, started[2]).setup().get();
        assertEquals("版本号：1", text(about.findViewById(R.id.about_version)));
    }

    @Test
    public void shareShowsBackendTitleAndShares() {
        // The share dialog's title must come from the backend's share info.
        backend.shareInfo().setTitle("证件照一拍就好");
        MineActivity mine = open();
        click(mine.findViewById(R.id.mine_share_layout));
        // The dialog may appear only after the share info arrives, so the test waits for it.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        Dialog share = ShadowDialog.getLatestDialog();
        assertEquals("证件照一拍就好", text(share.findViewById(R.id.share_title)));

        click(share.findViewById(R.id.share_wechat));
        // The share_wechat button shares a payload containing the backend's share URL and
        // dismisses the dialog.
        assertTrue(ShareAction.lastShared.contains(backend.shareInfo().getUrl()));
        assertFalse(share.isShowing());
    }

    @Test
    public void logoutShowsNotLoggedIn() {
        TestSupport.signIn(backend, PHONE, "小红");
        // Reloaded once signed in, then an order is marked pending, so a pending order exists
        // while signed in and the tip must be gone after logout.
        OrderPayCache.getInstance().reload();
        OrderPayCache.getInstance().markPending("NO1");
        MineActivity mine = open();
        assertEquals("小红", text(mine.findViewById(R.id.mine_nickname)));
        click(mine.findViewById(R.id.mine_logout_layout));
        // Logout happens only after the confirmation dialog is accepted.
        confirm();
        assertEquals("未登录", text(mine.findViewById(R.id.mine_nickname)));
        assertEquals(View.GONE, mine.findViewById(R.id.mine_logout_layout).getVisibility());
        // the signed-in user's unpaid order is not the signed-out page's
        assertEquals(View.GONE, mine.findViewById(R.id.iv_tip).getVisibility());
        assertFalse(AppPreferences.getInstance().isLogin());
        assertNull(AppPreferences.getInstance().getString(Constants.TOKEN, null));
    }

    @Test
    public void logOffClearsPreferencesAndCloses() {
        TestSupport.signIn(backend, PHONE, "小红");
        MineActivity mine = open();
        click(mine.findViewById(R.id.mine_logExit_layout));
        // Cancelling the dialog must leave the login and the page untouched.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel));
        assertTrue(AppPreferences.getInstance().isLogin());
        assertFalse(mine.isFinishing());

        click(mine.findViewById(R.id.mine_logExit_layout));
        confirm();
        // Confirming log off empties both preference stores and finishes the page.
        assertTrue(AppPreferences.getInstance().getAll().isEmpty());
        assertTrue(AccountManager.getInstance().getAll().isEmpty());
        assertTrue(mine.isFinishing());
    }

    @Test
    public void permissionPageShowsStateAndOpensSettings() {
        ActivityController<PermissionActivity> page = Robolectric.buildActivity(PermissionActivity.class).setup();
        // No permission is granted at first here, so both rows offer to open settings.
        assertEquals("去设置", text(page.get().findViewById(R.id.mTvCamera)));
        assertEquals("去设置", text(page.get().findViewById(R.id.mTvStorage)));

        click(page.get().findViewById(R.id.mRlCameraPer));
        Intent settings = shadowOf(page.get()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The settings intent targets this app's details page through a package URI.
        assertEquals(Uri.fromParts("package", page.get().getPackageName(), null), settings.getData());

        // back from the settings page with the camera allowed
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Running the page through restart and resume makes it check permissions again, as after
        // returning from settings.
        page.pause().stop().restart().start().resume();
        assertEquals("已允许", text(page.get().findViewById(R.id.mTvCamera)));
        // Storage stays unchanged because only the camera was granted.
        assertEquals("去设置", text(page.get().findViewById(R.id.mTvStorage)));
    }

    @Test
    public void openingThePageShowsTheServerMessageOnlyWhenOneIsSet() {
        open();
        // With no server message, the latest dialog after opening is this one. Once it closes,
        // assertSame shows that no other dialog followed.
        Dialog loading = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !loading.isShowing());
        assertSame(loading, ShadowDialog.getLatestDialog());
        // Destroys the first page before reopening with a server message set.
        controller.pause().stop().destroy();

        backend.setServerMessage("今晚22点系统维护");
        open();
        // The message comes from the backend, so the test waits for a MessageDialog.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("今晚22点系统维护", text(ShadowDialog.getLatestDialog().findViewById(R.id.content)));
    }

    @Test
    public void logoutLeavesNoUnreadBadge() {
        String token = TestSupport.signIn(backend, PHONE, "小明");
        // A second reply makes the unread count 2 before logout.
        backend.addFeedback(token, "response", "您的照片已重新制作");
        backend.addFeedback(token, "response", "已为您退款");
        MineActivity mine = open();
        TestSupport.waitFor(() -> mine.findViewById(R.id.mIvMsgtip).getVisibility() == View.VISIBLE);
        click(mine.findViewById(R.id.mine_logout_layout));
        confirm();
        // The badge must be gone right after logout, after a resume, and on a freshly opened page,
        // so nothing stored brings it back.
        assertEquals(View.GONE, mine.findViewById(R.id.mIvMsgtip).getVisibility());
        controller.pause().resume();
        assertEquals(View.GONE, mine.findViewById(R.id.mIvMsgtip).getVisibility());
        controller.pause().stop().destroy();
        MineActivity again = open();
        assertEquals(View.GONE, again.findViewById(R.id.mIvMsgtip).getVisibility());
    }
}
