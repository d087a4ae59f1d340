/*
 * Opens each dialog on a bare FragmentActivity under Robolectric, drives its buttons as a caller
 * would, and checks both what the dialog shows and which listener callbacks fire. Every callback
 * appends a name to the shared calls list, so a test can assert the exact order of choices as one
 * string. Each step finds the dialog it just opened through ShadowDialog.getLatestDialog, which
 * makes the order of show and click calls matter. A stub backend runs for each test, and the photo
 * test takes its picture URL from it.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photo.module.about.H5Activity;
import com.lorverel.photo.module.imagepicker.PickerLauncher;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.LoadingDialogHelper;
import com.lorverel.photo.utils.PrivacyDialog;
import com.lorverel.photo.utils.PrivacyDialog3;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.photo.dialog.ImagePreviewDialog;
import app.photo.dialog.LoadingDialog;
import app.photo.dialog.MessageDialog;
import app.photo.dialog.PayChoiceDialog;
import app.photo.dialog.SystemDialog;
import app.photo.dialog.ZoomablePhotoDialog;

/** The dialogs no screen opens yet, opened and answered as their callers would. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private StubBackend backend;
    private FragmentActivity activity;
    /**
     * Callback names in firing order; JUnit makes a new test instance for each test, so the list
     * starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        backend = StubBackend.start();
        // A plain FragmentActivity hosts the dialogs and gives the picker test a fragment manager.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * This is the most recently shown dialog, so it changes after each show; read it right after
     * the show you mean.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Casts the found view to TextView; an id missing from the dialog gives null, and the call
     * then throws NullPointerException.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    @Test
    public void privacyDialogsReportTheChoiceAndOpenTheirLinks() {
        PrivacyDialog.OnResultListener result = new PrivacyDialog.OnResultListener() {
            public void onSuccess() { calls.add("success"); }
            public void onCancel() { calls.add("cancel"); }
        };
        // PrivacyDialog is shown twice, once for each button, because confirm closes the first
        // one.
        PrivacyDialog.showPrivacyDialog(activity, result);
        assertEquals("温馨提示", text(latest(), R.id.title));
        click(latest(), R.id.btn_confirm);
        assertFalse(latest().isShowing());
        PrivacyDialog.showPrivacyDialog(activity, result);
        assertEquals("确认退出", text(latest(), R.id.btn_cancel));
        click(latest(), R.id.btn_cancel);
        // The first dialog reported "success" from confirm and the second reported "cancel".
        assertEquals("[success, cancel]", calls.toString());

        PrivacyDialog3.showPrivacyDialog(activity, new PrivacyDialog3.PrivacyCallback() {
            public void onSuccess() { calls.add("agreed"); }
            public void onCancel() { calls.add("refused"); }
        });
        // The content text holds clickable spans; clicking every one starts one H5Activity per
        // link, and the test reads back two of them.
        TextView content = latest().findViewById(R.id.content);
        Spanned spanned = (Spanned) content.getText();
        ShadowActivity shadow = shadowOf(activity);
        for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            link.onClick(content);
        }
        Intent agreement = shadow.getNextStartedActivity();// the newest first
        Intent privacy = shadow.getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私政策", privacy.getStringExtra("h5_activity_title"));
        assertTrue(privacy.getStringExtra("h5_activity_url").endsWith("privacy.html"));
        // The agreement intent is really launched, to check that H5Activity takes its title from
        // the extras and loads the local asset page into its WebView.
        H5Activity page = Robolectric.buildActivity(H5Activity.class, agreement).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.h5_title)).getText().toString());
        assertEquals("file:///android_asset/agree.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.h5_webview)).getLastLoadedUrl());
        // Here latest() is expected to be the PrivacyDialog3 dialog again; confirming adds
        // "agreed" as the third entry, after success and cancel.
        click(latest(), R.id.btn_confirm);
        assertEquals("agreed", calls.get(2));
    }

    @Test
    public void systemAndMessageDialogsShowACloseButtonOnlyWithACancelText() {
        // One listener is shared by all three system dialogs, so their callbacks interleave in
        // calls.
        SystemDialog.SystemDialogListener sl = new SystemDialog.SystemDialogListener() {
            public void onConfirm() { calls.add("sys ok"); }
            public void cancel() { calls.add("sys close"); }
        };
        // With a cancel text set, the cancel button is visible, and clicking it reports "sys
        // close".
        new SystemDialog.SystemDialogBuilder(activity).setTitleValue("系统提示").setMessageValue("版本已更新")
                .setConfirmTextValue("知道了").setCancelTextValue("关闭").setListener(sl).build().show();
        assertEquals("版本已更新", text(latest(), R.id.content));
        assertEquals(View.VISIBLE, latest().findViewById(R.id.btn_cancel).getVisibility());
        click(latest(), R.id.btn_cancel);
        // The same dialog without setCancelTextValue hides the cancel button (GONE), leaving
        // confirm as the only button.
        new SystemDialog.SystemDialogBuilder(activity).setTitleValue("系统提示").setMessageValue("版本已更新")
                .setConfirmTextValue("知道了").setListener(sl).build().show();
        assertEquals(View.GONE, latest().findViewById(R.id.btn_cancel).getVisibility());
        click(latest(), R.id.btn_confirm);
        // buildWithCancelable(false) makes a back press leave the dialog showing; confirm gives
        // the second "sys ok".
        new SystemDialog.SystemDialogBuilder(activity).setTitleValue("系统提示").setMessageValue("请更新后使用")
                .setConfirmTextValue("更新").setListener(sl).buildWithCancelable(false).show();
        latest().onBackPressed();
        assertTrue(latest().isShowing());
        click(latest(), R.id.btn_confirm);

        MessageDialog.MessageDialogListener ml = new MessageDialog.MessageDialogListener() {
            public void onConfirm() { calls.add("msg ok"); }
            public void cancel() { calls.add("msg cancel"); }
        };
        new MessageDialog.MessageDialogBuilder(activity).setMessageValue("确定删除照片吗？").setConfirmTextValue("删除")
                .setCancelTextValue("取消").setListener(ml).build().show();
        assertEquals("确定删除照片吗？", text(latest(), R.id.content));
        click(latest(), R.id.btn_cancel);
        // createWithOptions(false) hides the whole cancle_layout container and also ignores back,
        // like the non-cancelable system dialog.
        new MessageDialog.MessageDialogBuilder(activity).setMessageValue("支付失败").setConfirmTextValue("重试")
                .setListener(ml).createWithOptions(false).show();
        assertEquals(View.GONE, latest().findViewById(R.id.cancle_layout).getVisibility());
        latest().onBackPressed();
        assertTrue(latest().isShowing());
        click(latest(), R.id.btn_confirm);
        assertFalse(latest().isShowing());
        // Five entries in firing order: the system dialogs' close and two confirms, then the
        // message dialog's cancel and confirm.
        assertEquals("[sys close, sys ok, sys ok, msg cancel, msg ok]", calls.toString());
    }

    @Test
    public void loadingDialogsShowTheirTypeAndTheHelperReusesOneDialog() {
        // Type 1 shows the loading_text label, while the one-argument constructor below hides it.
        new LoadingDialog(activity, 1).show();
        assertEquals(View.VISIBLE, latest().findViewById(R.id.loading_text).getVisibility());
        // The spinner image is waited for rather than read at once, since its drawable may be set
        // after show returns.
        TestSupport.waitFor(() -> ((ImageView) latest().findViewById(R.id.iv_loding)).getDrawable() != null);
        new LoadingDialog(activity).show();
        assertEquals(View.GONE, latest().findViewById(R.id.loading_text).getVisibility());
        TestSupport.waitFor(() -> ((ImageView) latest().findViewById(R.id.iv_loding)).getDrawable() != null);
        // The box must be 100 dp wide in pixels; for example, at density 1.5 that is
        // Math.round(150) = 150.
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(100 * density), latest().findViewById(R.id.loding_layout).getLayoutParams().width);

        LoadingDialogHelper helper = LoadingDialogHelper.of(activity);
        helper.showLoading("正在保存");
        Dialog info = latest();
        // A second showLoading on the same helper keeps the one dialog and only replaces its jm_t
        // text, so latest() is the same object.
        helper.showLoading("正在上传");
        assertSame(info, latest());
        assertTrue(info.isShowing());
        assertEquals("正在上传", text(info, R.id.jm_t));
        helper.dismissLoading();
        assertFalse(info.isShowing());
    }

    @Test
    public void photoDialogsShowThePictureAndCloseOnATap() {
        // The URL belongs to a photo added for a new backend user, so both dialogs load an image
        // known to the stub backend.
        String url = backend.addPhoto(backend.addUser("13800000002", "小李"), "一寸", "#FF0000").getPhotoUrl();
        ImagePreviewDialog preview = new ImagePreviewDialog(activity);
        preview.show();
        preview.showImage(url);
        SimpleDraweeView drawee = preview.findViewById(R.id.order_photo_dialog_photo);
        // The URL is found through the controller's toString, since the test reads no loaded URI
        // from the drawee directly.
        assertTrue(String.valueOf(drawee.getController()).contains(url));
        // In ImagePreviewDialog a plain click on the picture dismisses the dialog.
        drawee.performClick();
        assertFalse(preview.isShowing());

        ZoomablePhotoDialog zoomable = new ZoomablePhotoDialog(activity);
        zoomable.show();
        zoomable.showImage(url);
        SimpleDraweeView photo = zoomable.findViewById(R.id.order_photo_dialog_photo);
        assertTrue(String.valueOf(photo.getController()).contains(url));
        // A down and an up 50 ms apart at one point make a tap; the looper then advances 400 ms so
        // tap handling posted with a delay runs before dismissal is checked.
        long t = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(zoomable.isShowing());
    }

    @Test
    public void payChoiceDialogReportsTheChosenPayType() {
        PayChoiceDialog.PayChoiceListener listener = new PayChoiceDialog.PayChoiceListener() {
            public void onClose() { calls.add("close"); }
            public void onPay(int payType) { calls.add("pay " + payType); }
        };
        // The constructor shows the dialog itself. Paying with no choice made reports type 2,
        // while picking the WeChat row first reports type 1.
        new PayChoiceDialog(activity, listener);
        click(latest(), R.id.paydialog_pay_button);
        new PayChoiceDialog(activity, listener);
        click(latest(), R.id.paydialog_wechat_layout);
        click(latest(), R.id.paydialog_pay_button);
        assertFalse(latest().isShowing());
        new PayChoiceDialog(activity, listener);
        click(latest(), R.id.paydialog_close);
        // Two pays, then a close from the third dialog.
        assertEquals("[pay 2, pay 1, close]", calls.toString());
    }

    @Test
    public void eachPickerLauncherOpensAPickerThatCanTakeAPhoto() {
        Fragment fragment = new Fragment();
        // commitNow attaches the empty fragment at once, so openPickerFromFragment has an attached
        // fragment to launch from.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        // Each pass calls one launcher, opens the MatisseActivity it started and clicks grid
        // position 0; each launcher must offer the camera there, so that click starts
        // ACTION_IMAGE_CAPTURE.
        for (int i = 0; i < 3; i++) {
            if (i == 0) PickerLauncher.openPicker(activity, 3);
            if (i == 1) PickerLauncher.openCountablePicker(activity, 1, false);
            if (i == 2) PickerLauncher.openPickerFromFragment(fragment, 2, true);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(MatisseActivity.class.getName(), started.getComponent().getClassName());
            MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started).setup().get();
            // Child 1 of the picker's content root is the grid; a change in the picker's layout
            // order would move this index.
            ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
            Intent camera = shadowOf(picker).getNextStartedActivity();
            // The message names the failing launcher by loop index: 0 is openPicker, 1 is the
            // countable picker, 2 is the fragment picker.
            assertNotNull("launcher " + i + " cannot take a photo", camera);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        }
    }
}
