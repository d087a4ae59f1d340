/*
 * Exercises the phone login page against the stub backend. It covers the next button's rules, the
 * backend refusing a number, the verify-code countdown, wrong and right codes, and the two
 * agreement links. setUp builds a fresh LoginActivity for each test, and tearDown destroys it
 * before stopping the backend. Typing a code is enough to submit it, so the tests never press a
 * login button; they only wait for a toast or for the activity to finish.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lorverel.photo.config.Constants;
import com.lorverel.photo.module.about.H5Activity;
import com.lorverel.photo.module.login.LoginActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.AccountManager;
import com.lorverel.photo.utils.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Phone login by verify code, and the agreement links of the login page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13800138000";
    private StubBackend backend;
    /**
     * The controller is kept as well as the activity, since only the controller can drive the
     * lifecycle to destroy in tearDown.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity login;

    @Before
    public void setUp() {
        backend = StubBackend.start();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        login = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();// ends the countdown's Timer thread
        backend.stop();
    }

    /**
     * Taps a view and then drains the main looper, so anything the click posted has run before the
     * next assertion.
     */
    private void click(int id) {
        login.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    /** Types the phone, agrees and taps 下一步 until the verify layout shows. */
    private void requestCode() {
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText(PHONE);
        click(R.id.mFlCheckBox);
        click(R.id.login_nextbtn);
        // The code request goes to the stub backend, so the verify layout may appear some time
        // after the tap.
        TestSupport.waitFor(() -> login.findViewById(R.id.login_verify_layout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void nextNeedsElevenDigitsAndTheAgreement() {
        EditText phone = login.findViewById(R.id.login_phone_edit);
        // With ten digits the button keeps its 下一步 text but is not clickable.
        phone.setText(PHONE.substring(1));
        assertEquals("下一步", text(R.id.login_nextbtn));
        assertFalse(login.findViewById(R.id.login_nextbtn).isClickable());

        phone.setText(PHONE);
        assertTrue(login.findViewById(R.id.login_nextbtn).isClickable());
        // Eleven digits make the button clickable. Without the agreement ticked, though, the tap
        // only shows a toast and no code is issued.
        click(R.id.login_nextbtn);
        assertEquals("请先同意协议后继续登录", ShadowToast.getTextOfLatestToast());
        assertNull(backend.codeFor(PHONE));
    }

    @Test
    public void refusedNumberGivesPhoneFieldBack() {
        ((EditText) login.findViewById(R.id.login_phone_edit)).setText("23800138000");
        click(R.id.mFlCheckBox);
        click(R.id.login_nextbtn);
        TestSupport.waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.login_phone_edit).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.login_verify_layout).getVisibility());
    }

    @Test
    public void agreedPhoneGetsCodeAndCountdown() {
        requestCode();
        assertNotNull(backend.codeFor(PHONE));
        // The verify layout echoes the number with the +86 prefix, locks the phone field and
        // starts the countdown at 59 s.
        assertEquals("+86 " + PHONE, text(R.id.login_verify_phone));
        assertEquals("59秒后重新获取", text(R.id.login_verify_time));
        assertFalse(login.findViewById(R.id.login_phone_edit).isEnabled());
        // The text reaching 58 proves the countdown keeps ticking rather than being drawn once.
        TestSupport.waitFor(() -> text(R.id.login_verify_time).equals("58秒后重新获取"));
    }

    @Test
    public void wrongCodeKeepsUserSignedOut() {
        requestCode();
        // Picks whichever of 0000 and 1111 differs from the issued code, so the entry is wrong
        // whatever the backend chose. For example, an issued 0000 gives 1111.
        String wrong = backend.codeFor(PHONE).equals("0000") ? "1111" : "0000";
        ((EditText) login.findViewById(R.id.login_verifycode_edit)).setText(wrong);
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppPreferences.getInstance().isLogin());
        // A failed code stores no token and leaves the page open.
        assertNull(AppPreferences.getInstance().getString(Constants.TOKEN, null));
        assertFalse(login.isFinishing());
    }

    @Test
    public void rightCodeSignsInAndCloses() {
        requestCode();
        ((EditText) login.findViewById(R.id.login_verifycode_edit)).setText(backend.codeFor(PHONE));
        TestSupport.waitFor(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPreferences.getInstance().isLogin());
        String token = AppPreferences.getInstance().getString(Constants.TOKEN, "");
        // The stored token maps to a backend user whose id is the one AccountManager now reports,
        // which ties the client login to the backend account.
        assertEquals(String.valueOf(backend.userId(token)), AccountManager.getInstance().getUserId());
        // the code is used up
        assertNull(backend.codeFor(PHONE));
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        TextView line = login.findViewById(R.id.login_user_argreenment);
        Spanned text = (Spanned) line.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (ClickableSpan link : links) {
            // Takes the span's text minus one character at each end; that is the title the H5 page
            // should show.
            String name = text.subSequence(text.getSpanStart(link) + 1, text.getSpanEnd(link) - 1).toString();
            link.onClick(line);
            Intent intent = shadowOf(login).getNextStartedActivity();
            H5Activity page = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
            assertEquals(name, ((TextView) page.findViewById(R.id.h5_title)).getText().toString());
            String url = shadowOf((WebView) page.findViewById(R.id.h5_webview)).getLastLoadedUrl();
            // The privacy link loads the configured URL, and the other link loads the bundled
            // agree.html asset.
            assertEquals(name.equals("隐私政策") ? Constants.USER_PRIVACY_DETAIL_URL : "file:///android_asset/agree.html", url);
            page.findViewById(R.id.h5_back).performClick();
            assertTrue(page.isFinishing());
        }
        // Opening the asset throws if agree.html is not among the app's assets, so this checks
        // that the page the other link loads is really there.
        login.getAssets().open("agree.html").close();
    }
}
