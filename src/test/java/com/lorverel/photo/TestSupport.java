package com.lorverel.photo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorverel.photo.config.Constants;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.AccountManager;
import com.lorverel.photo.utils.AppPreferences;

import java.util.function.BooleanSupplier;

/** Shared steps of the tests: signing a backend user in, and waiting for replies to reach the main thread. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Signs a new backend user in on this device, as a finished login leaves it; answers the token. */
    public static String signIn(StubBackend backend, String phone, String nickname) {
        String token = backend.addUser(phone, nickname);
        AppPreferences.getInstance().putString(Constants.TOKEN, token);
        AppPreferences.getInstance().setLogin(true);
        AccountManager.getInstance().setUserId(String.valueOf(backend.userId(token)));
        AccountManager.getInstance().setNickName(nickname);
        return token;
    }

    /** Runs the main looper until the condition holds (requests run on background threads), failing after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
