/*
 * Checks shared app parts through the screens that use them, each test with a fresh stub backend
 * and signed-in token. Replies from the backend arrive asynchronously, so assertions poll with
 * TestSupport.waitFor rather than reading views once. The album test swaps the stored token and
 * then stops the backend to reach the refused-reply and network-error paths in turn. The feedback
 * test rebinds one adapter row in place to show that stale child views are cleared.
 */
package com.lorverel.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorverel.photo.bean.message.FeedBackBean;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.module.album.AlbumActivity;
import com.lorverel.photo.module.message.FeedBackActivity;
import com.lorverel.photo.module.message.feedback.FeedBackLeftDelegate;
import com.lorverel.photo.module.mine.MineActivity;
import com.lorverel.photo.module.orderlist.OrderListActivity;
import com.lorverel.photo.module.pay.PaySuccessActivity;
import com.lorverel.photo.stubserver.StubBackend;
import com.lorverel.photo.utils.AppPreferences;
import com.lorverel.photo.view.selectcolor.ColorSelectView;
import com.lorverel.photo.view.view.HeaderFooterAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The shared parts as the screens use them: ApiClient + ResultSub against the backend, BaseActivity, HeaderFooterAdapter. */
@RunWith(RobolectricTestRunner.class)
public class SharedPartsTest {
    private StubBackend backend;
    private String token;

    @Before
    public void setUp() {
        backend = StubBackend.start();
        token = TestSupport.signIn(backend, "13800000001", "小王");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static String pageLabel(Activity album) {
        return ((TextView) album.findViewById(R.id.album_pageNum)).getText().toString();
    }

    @Test
    public void albumRequestReachesBackendAndRefusalOrNetworkFailureIsShown() {
        backend.addPhoto(token, "一寸", "#FFFFFF");
        backend.addPhoto(token, "二寸", "#438EDB");
        // the token goes with the request (album/list refuses without it) and the reply comes back to the screen
        Activity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        // Two stored photos give the page label "1/2".
        TestSupport.waitFor(() -> "1/2".equals(pageLabel(album)));

        // a refused reply (status != 0): its message is shown
        AppPreferences.getInstance().putString(Constants.TOKEN, "unknown");
        Robolectric.buildActivity(AlbumActivity.class).setup();
        TestSupport.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // backend gone: the model's error path
        backend.stop();
        Robolectric.buildActivity(AlbumActivity.class).setup();
        TestSupport.waitFor(() -> "网络不给力".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void oneMoreAfterPayClosesEveryBaseActivityScreen() {
        Activity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Activity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // A status-20 order; backend.order reloads it so the success page gets the stored fields.
        Order paid = backend.addOrder(token, "一寸", 20);
        Activity success = Robolectric.buildActivity(PaySuccessActivity.class,
                new Intent().putExtra("order", backend.order(paid.getId()))).setup().get();
        TestSupport.waitFor(() -> true);
        // Neither screen has closed before one-more is tapped, so the later finish comes from that
        // tap.
        assertFalse(mine.isFinishing() || orders.isFinishing());
        success.findViewById(R.id.tv_one_more).performClick();
        TestSupport.waitFor(() -> mine.isFinishing() && orders.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    @SuppressWarnings("unchecked")
    public void feedbackRowsBindEachTemplate() {
        backend.addFeedback(token, "feed", "照片什么时候能下载？");
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RecyclerView list = feedback.findViewById(R.id.swipe_target);
        // page 1: greeting, common questions, the user's message; then the screen appends a greeting and questions
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5 && list.getChildCount() == 5);
        assertEquals(FeedBackLeftDelegate.WELCOME_TEXT, content(list, 0).getText().toString());
        ViewGroup questions = row(list, 1).findViewById(R.id.tv_content);
        // In the questions row, children 0 and 1 are fixed, and the first question is child 2,
        // numbered from 1.
        assertEquals("1 : 怎样拍出合格的证件照？", ((TextView) questions.getChildAt(2)).getText().toString());
        assertEquals("照片什么时候能下载？", content(list, 2).getText().toString());
        assertEquals(View.VISIBLE, content(list, 2).getVisibility());
        assertTrue(content(list, 3).getText().toString().startsWith("您好，很高兴为您服务"));

        // the same row bound again to other questions shows only those
        FeedBackBean.ListBean only = new FeedBackBean.ListBean();
        only.setQuestion("怎样换底色？");
        FeedBackBean other = new FeedBackBean();
        other.setFeedbackType("common_question");
        other.setList(List.of(only));
        ((HeaderFooterAdapter<FeedBackBean>) list.getAdapter()).getDataList().set(1, other);
        // With no item animator, notifyItemChanged rebinds the same view holder, so the questions
        // view captured above is the one that gets updated.
        list.setItemAnimator(null);
        list.getAdapter().notifyItemChanged(1);
        // Waits for the layout pass that carries out the rebind.
        TestSupport.waitFor(() -> !list.isLayoutRequested());
        // Two fixed children plus one question: the earlier question views were removed, not kept
        // alongside the new one.
        assertEquals(3, questions.getChildCount());
        assertEquals("1 : 怎样换底色？", ((TextView) questions.getChildAt(2)).getText().toString());
    }

    @Test
    public void colorSelectViewMadeInCodeStartsOnTheFirstColourAndReportsATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built with only a context, not inflated from a layout.
        ColorSelectView colours = new ColorSelectView(activity);
        activity.setContentView(colours);
        List<PreviewPhotoBean> beans = new ArrayList<>();
        for (String tone : new String[]{"blue", "red"}) {
            PreviewPhotoBean bean = new PreviewPhotoBean();
            bean.setColorTone(tone);
            beans.add(bean);
        }
        List<String> chosen = new ArrayList<>();
        colours.setColorLists(beans, bean -> chosen.add(bean.getColorTone()));
        RecyclerView row = colours.findViewById(R.id.mRecycle);
        TestSupport.waitFor(() -> row.getChildCount() == 2);
        row.getChildAt(1).performClick();
        assertEquals(List.of("red"), chosen);
        // The tap checks the tapped bean (1) and unchecks the first one (0).
        assertEquals(0, beans.get(0).getChekedStatus());
        assertEquals(1, beans.get(1).getChekedStatus());
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so
        // callers read only rows already on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView content(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.tv_content);
    }
}
