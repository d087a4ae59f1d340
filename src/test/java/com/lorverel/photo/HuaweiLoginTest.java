/*
 * Drives the login page and then the profile page under a test application that reports the Huawei
 * channel. The stub backend answers network calls, and HMSAgent's test account supplies the Huawei
 * user. The single test runs in a fixed order: the agreement gate, a tap with no account, a tap
 * with an account, and finally the profile page reading back the stored login.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.android.hms.agent.HMSAgent;
import com.lorverel.photo.activity.MyApplication;
import com.lorverel.photo.module.login.LoginActivity;
import com.lorverel.photo.module.mine.MineActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.AppPreferences;
import com.lorverel.photo.utils.HmsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A run of the Huawei channel (HmsHelper reads the channel once per JVM): login by the Huawei account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HuaweiLoginTest.HuaweiApp.class)
public class HuaweiLoginTest {

    /** The app as the Huawei package builds it: manifest meta-data UMENG_CHANNEL = huawei. */
    public static class HuaweiApp extends MyApplication {
        /**
         * Writes UMENG_CHANNEL into the package manager's own ApplicationInfo before
         * super.onCreate(), so the value is already in place for anything the base application
         * reads while it starts up.
         */
        @Override
        public void onCreate() {
            // the context's ApplicationInfo carries no meta-data; ChannelConfig asks the package manager
            ApplicationInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo;
            info.metaData.putString("UMENG_CHANNEL", "huawei");
            super.onCreate();
        }
    }

    private StubBackend backend;

    @Before
    public void setUp() {
        backend = StubBackend.start();
    }

    @After
    public void tearDown() {
        // The test account is set through a static call, so it is cleared here to keep it from
        // carrying over to later tests in the same JVM.
        HMSAgent.setTestAccount(null, null, null);
        backend.stop();
    }

    @Test
    public void signedInHuaweiAccountLogsIn() {
        assertTrue(HmsHelper.isHuaweiChannel);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On this channel the phone input area starts invisible.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.mLlInput).getVisibility());
        login.findViewById(R.id.mTvHuaWei).performClick();
        // The first tap is refused with the agree-first toast because the checkbox is not ticked
        // yet.
        assertEquals("请先同意协议后继续登录", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.mFlCheckBoxHw).performClick();
        // nobody signed in to HMS: nothing happens
        login.findViewById(R.id.mTvHuaWei).performClick();
        // Runs whatever the tap posted to the main looper, so the finishing check below sees its
        // outcome rather than an unprocessed queue.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());

        // With an account present, the same tap now signs in, and the activity finishing is the
        // sign that login completed.
        HMSAgent.setTestAccount("hw-open-1", "华为小王", "http://127.0.0.1/hw.png");
        login.findViewById(R.id.mTvHuaWei).performClick();
        TestSupport.waitFor(login::isFinishing);
        assertTrue(AppPreferences.getInstance().isLogin());

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        // The nickname comes from the test account set above, which shows the profile reads the
        // Huawei login.
        assertEquals("华为小王", ((TextView) mine.findViewById(R.id.mine_nickname)).getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.mine_logout_layout).getVisibility());
    }
}
