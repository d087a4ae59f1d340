/*
 * Checks under Robolectric that the manifest's launcher entry resolves to MineActivity and that a
 * fresh start shows the signed-out nickname text. It also draws the whole window into a PNG file.
 * A stub backend is started before each test and stopped after it, so the screen's requests have
 * somewhere to go.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorverel.photo.module.mine.MineActivity;
import com.lorverel.photo.stubserver.StubBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start: the launcher activity of the manifest opens the account page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private StubBackend backend;

    @Before
    public void startBackend() {
        backend = StubBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherOpensAccountPageAndWritesScreenshot() throws Exception {
        // The intent is limited to this app's package, so only its own launcher activities are
        // returned; get(0) takes the first match and throws if the manifest declares none.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(MineActivity.class.getName(), info.activityInfo.name);

        // setup() takes the activity through create, start and resume; idling the main looper
        // afterwards runs tasks posted during start before the nickname is read.
        Activity activity = Robolectric.buildActivity(MineActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未登录", ((TextView) activity.findViewById(R.id.mine_nickname)).getText().toString());

        View root = activity.getWindow().getDecorView();
        // This needs a laid-out decor view, because a zero width or height makes createBitmap
        // throw; NATIVE graphics mode is what lets draw put real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the test's working directory; mkdirs creates the
        // folder when it is absent, and each run overwrites the earlier PNG.
        File file = new File("target/screenshots/start.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
