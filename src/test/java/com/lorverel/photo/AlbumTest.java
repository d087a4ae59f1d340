/*
 * Tests the album screen under Robolectric against a stub backend seeded with three photos (一寸,
 * 二寸, 小一寸) for a signed-in user. The album pages through the photos in a horizontal RecyclerView
 * and shows an n/total counter. It asks for the next page when the last loaded photo is reached.
 * Deletes go through a confirmation dialog and then the backend. Download, share, print and import
 * each hand the shown photo or a picked image to another component, and the tests check the
 * intents that result. Permission handling, the one-more broadcast and the empty album each lead
 * to their own dialog or screen.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverel.photo.bean.album.ALbumBean;
import com.lorverel.photo.bean.pay.PrintPayBean;
import com.lorverel.photo.module.album.AlbumActivity;
import com.lorverel.photo.module.camera.PictrueConfirmActivity;
import com.lorverel.photo.module.printsubmit.PrintSubmitActivity;
import com.lorverel.photo.module.selectsize.SelectSizeActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.PrivacyDialog2;
import com.umeng.socialize.ShareAction;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The album screen against the stub backend, holding three photos for the user. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /**
     * Started before and stopped after each test, so the three seeded photos are all the album
     * holds unless a test adds more.
     */
    private StubBackend backend;
    private String token;

    @Before
    public void setUp() {
        backend = StubBackend.start();
        token = TestSupport.signIn(backend, "13800000007", "小王");
        backend.addPhoto(token, "一寸", "#FFFFFF");
        backend.addPhoto(token, "二寸", "#438EDB");
        backend.addPhoto(token, "小一寸", "#FF0000");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog d) {
        return ((TextView) d.findViewById(R.id.content)).getText().toString();
    }

    /** Opens the album and waits for its first page. */
    private static AlbumActivity open() {
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // The counter reaching 1/3 marks that the first page of three photos has loaded and been
        // bound.
        TestSupport.waitFor(() -> "1/3".equals(text(album, R.id.album_pageNum)));
        return album;
    }

    /** The page on screen (the pager lays out only what shows; a settled page is its only child). */
    private static View shown(Activity album) {
        // Valid only after paging has settled; mid-scroll two pages can be children and index 0
        // may not be the one shown.
        return ((RecyclerView) album.findViewById(R.id.album_viewpager)).getChildAt(0);
    }

    private static String shownTitle(Activity album) {
        return ((TextView) shown(album).findViewById(R.id.photo_title)).getText().toString();
    }

    private static void swipeLeft(Activity album) {
        ((RecyclerView) album.findViewById(R.id.album_viewpager)).fling(8000, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void deleteShown(Activity album) {
        // The first idle shows the confirmation dialog and the second runs what its confirm button
        // started, so counters can be read right after.
        shown(album).findViewById(R.id.album_delete_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsFirstPhotoWithCounterAndPagingShowsSecond() {
        AlbumActivity album = open();
        assertEquals("一寸", shownTitle(album));
        swipeLeft(album);
        assertEquals("2/3", text(album, R.id.album_pageNum));
        assertEquals("二寸", shownTitle(album));
    }

    @Test
    public void pagingToTheLastLoadedPhotoLoadsTheNextPage() {
        // Adds 照片4 to 照片23, making 23 photos in all.
        for (int i = 4; i <= 23; i++) backend.addPhoto(token, "照片" + i, "#FFFFFF");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        TestSupport.waitFor(() -> "1/20".equals(text(album, R.id.album_pageNum)));
        for (int i = 2; i <= 23; i++) {
            // The first load holds 20 photos, so the counter reads 2/20 up to 19/20. Reaching
            // photo 20, the last loaded one, fetches the rest, and from there it reads 20/23 to
            // 23/23.
            String counter = i + "/" + (i < 20 ? 20 : 23);
            swipeLeft(album);
            TestSupport.waitFor(() -> counter.equals(text(album, R.id.album_pageNum)));
        }
        assertEquals("照片23", shownTitle(album));
    }

    @Test
    public void deletingSecondAfterConfirmationShowsTwoOfTwoAndBackendDropsIt() {
        // The id is taken before deleting, to check afterwards that this exact photo left the
        // backend.
        int secondId = backend.photos(token).get(1).getId();
        AlbumActivity album = open();
        swipeLeft(album);
        deleteShown(album);
        assertEquals("2/2", text(album, R.id.album_pageNum));
        assertEquals("小一寸", shownTitle(album));
        // The backend's removal is polled because the screen updates before the delete request is
        // known to have finished.
        TestSupport.waitFor(() -> backend.photos(token).size() == 2);
        for (ALbumBean p : backend.photos(token)) {
            assertTrue(p.getId() != secondId);
        }
    }

    /** The last page's delete moves the pager back a page; deleting every photo leaves the empty layout. */
    @Test
    public void deletingLastPageStepsBackAndDeletingAllShowsEmptyLayout() {
        AlbumActivity album = open();
        swipeLeft(album);
        swipeLeft(album);
        assertEquals("3/3", text(album, R.id.album_pageNum));
        deleteShown(album);
        assertEquals("2/2", text(album, R.id.album_pageNum));
        // After the third page goes, the pager shows the former second page, 二寸, now at 2/2.
        assertEquals("二寸", shownTitle(album));
        deleteShown(album);
        deleteShown(album);
        assertEquals(View.VISIBLE, album.findViewById(R.id.album_empty_layout).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.album_photolist_layout).getVisibility());
        TestSupport.waitFor(() -> backend.photos(token).isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadPutsThePhotoIntoTheGalleryAndTellsSo() {
        String name = backend.photos(token).get(0).getId() + ".png";
        AlbumActivity album = open();
        album.findViewById(R.id.album_button_download).performClick();
        // The success toast is already shown when the click returns, before the file has been
        // written.
        assertEquals(album.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // Saving runs on a background thread: poll until the gallery's file decodes as an image.
        TestSupport.waitFor(() -> {
            try (Cursor c = album.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                return c.moveToFirst() && BitmapFactory.decodeFile(c.getString(0)) != null;
            }
        });
        // The first insert into the content resolver carries the display name, which is the photo
        // id with a .png suffix.
        ContentValues values = shadowOf(album.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(name, values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void shareHandsThePhotoUrlToTheShareCall() {
        AlbumActivity album = open();
        album.findViewById(R.id.album_saveto_wx).performClick();
        // The share click passes the shown photo's image URL, the first photo's, to ShareAction,
        // which records the last value shared.
        assertEquals(backend.photos(token).get(0).getImage(), ShareAction.lastShared);
    }

    /** The print button is hidden in every channel, as written; its handler still runs when clicked. */
    @Test
    public void printOpensPrintSubmitWithThePhotoName() {
        AlbumActivity album = open();
        View print = album.findViewById(R.id.album_button_print);
        // Hidden here, yet performClick still runs its listener, so the rest of the test can
        // exercise it.
        assertEquals(View.GONE, print.getVisibility());
        print.performClick();
        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(PrintSubmitActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("一寸", ((PrintPayBean) started.getSerializableExtra("printpay_bean")).getPhotoname());
        // Building the submit screen from the same intent shows the photo name reaches and
        // displays there.
        Activity submit = Robolectric.buildActivity(PrintSubmitActivity.class, started).setup().get();
        assertEquals("一寸", text(submit, R.id.printsubmit_name));
    }

    @Test
    public void importWithPermissionsOpensPickerAndTheChosenImageReachesConfirm() {
        Application app = RuntimeEnvironment.getApplication();
        // With camera and both storage permissions granted up front, import goes straight to the
        // picker with no dialog.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlbumActivity album = open();
        album.findViewById(R.id.album_import_photo).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(MatisseActivity.class.getName(), picker.intent.getComponent().getClassName());

        ArrayList<String> paths = new ArrayList<>(List.of("/sdcard/DCIM/me.jpg"));
        // Simulates the picker returning one selected path in Matisse's selection-path extra.
        shadowOf(album).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        Intent confirm = shadowOf(album).getNextStartedActivity();
        assertEquals(PictrueConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        // type 1 and the path are what the confirm screen receives for an imported image.
        assertEquals(1, confirm.getIntExtra("type", 0));
        assertEquals("/sdcard/DCIM/me.jpg", confirm.getStringExtra("imagepath"));
    }

    /** Missing permissions: the list first, then the system request; a denial brings the rationale, also on the next import. */
    @Test
    public void importWithoutPermissionsListsThemThenRequestsThenExplainsDenial() {
        AlbumActivity album = open();
        album.findViewById(R.id.album_import_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog2);
        String list = dialogText(privacy);
        assertTrue(list.contains("需要使用相机拍摄") && list.contains("需要读写权限"));
        // Nothing is started while the permission list is shown; the import waits for that dialog.
        assertNull(shadowOf(album).getNextStartedActivity());

        privacy.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(album).getLastRequestedPermission();
        // Confirming requests all three permissions at once.
        assertEquals(3, request.requestedPermissions.length);
        int denied = PackageManager.PERMISSION_DENIED;
        // The result callback is invoked directly with all three denied, as the system would
        // deliver it.
        album.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{denied, denied, denied});
        shadowOf(Looper.getMainLooper()).idle();
        String rationale = album.getString(R.string.need_permission_splash);
        assertEquals(rationale, dialogText(ShadowDialog.getLatestDialog()));

        Dialog first = ShadowDialog.getLatestDialog();
        first.dismiss();
        album.findViewById(R.id.album_import_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A second import after the denial builds a new rationale dialog rather than reusing the
        // dismissed one.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals(rationale, dialogText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void oneMoreActionBroadcastOpensSizeSelectionAndClosesAlbum() {
        AlbumActivity album = open();
        // The platform hands a receiver the context that registered it (the album); Robolectric's
        // delivery hands the base context, so the matching receiver is called as the platform would.
        Intent broadcast = new Intent("ONE_MORE_ACTION");
        List<BroadcastReceiver> receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(broadcast);
        // Exactly one receiver is registered for this action, the one the album registered.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(album, broadcast);
        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(SelectSizeActivity.class.getName(), started.getComponent().getClassName());
        // The receiver starts size selection and also finishes the album.
        assertTrue(album.isFinishing());
    }

    @Test
    public void emptyAlbumShowsEmptyLayoutWhoseButtonOpensSizeSelection() {
        // Signs in a user with no photos, so the album opens on the empty layout.
        TestSupport.signIn(backend, "13800000008", "小李");
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        TestSupport.waitFor(() -> album.findViewById(R.id.album_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, album.findViewById(R.id.album_photolist_layout).getVisibility());
        album.findViewById(R.id.mTv).performClick();
        Intent started = shadowOf(album).getNextStartedActivity();
        assertEquals(SelectSizeActivity.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes an absent extra fail the check, so the button must pass type 0
        // explicitly.
        assertEquals(0, started.getIntExtra("type", -1));
    }
}
