/*
 * A feedback chat screen. It shows the user's past feedback and the replies as a scrolling list of
 * bubbles, pulls older pages in at the top, and sends new text or a picked image through the
 * presenter. onCreate builds the views and a FeedBackPresenter, then asks for page 1; answers come
 * back to showFeedList and onSendResult. feedListBean, messageList and questionPositions hold
 * shared state: the latest page, the cached common questions, and where each answered question's
 * reply sits in the adapter. textMode, lastSentText and imagePath are set before a send so that
 * onSendResult can draw the matching bubble.
 */
package com.lorverel.photo.module.message;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.dialog.LoadingDialog;
import app.photo.dialog.PicturePagerDialog;
import app.message.unread.UnreadMessages;

import com.lorverel.photo.bean.message.FeedBackBean;
import com.lorverel.photo.bean.message.FeedBackListBean;
import com.lorverel.photo.bean.picture.FkPhotosBean;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.module.imagepicker.PickerLauncher;
import com.lorverel.photo.module.message.feedback.FeedBackLeftDelegate;
import com.lorverel.photo.module.message.feedback.FeedBackQuestionDelegate;
import com.lorverel.photo.module.message.feedback.FeedBackRightDelegate;
import com.lorverel.photo.utils.AppPreferences;
import com.lorverel.photo.utils.ChannelConfig;
import com.lorverel.photo.utils.DateUtils;
import com.lorverel.photo.utils.FeedTypes;
import com.lorverel.photo.utils.PermissionUtils;
import com.lorverel.photo.utils.PrivacyDialog2;
import com.lorverel.photo.utils.SoftKeyboardHelper;
import com.lorverel.photo.utils.ToastUtils;
import com.lorverel.photo.view.view.HeaderFooterAdapter;
import com.lorverel.photo.view.view.recycleview.swipetoloadlayout.SwipeLoadMoreListener;
import com.lorverel.photo.view.view.recycleview.swipetoloadlayout.SwipeRefreshListener;
import com.lorverel.photo.view.view.recycleview.swipetoloadlayout.SwipeToLoadLayout;
import com.zhihu.matisse.Matisse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends FragmentActivity implements View.OnClickListener, FeedBackContract.FeedBackView, SwipeLoadMoreListener, SwipeRefreshListener {
    ImageView ivImage;
    ImageView sendView;
    EditText feedbackInput;
    RelativeLayout contentLayout;
    /*暂无数据**/
    ImageView noDataImage;
    TextView noDataText;
    RelativeLayout rootLayout;
    LinearLayout applyButtonLayout;
    public LoadingDialog loadingDialog;
    RecyclerView recyclerView;
    SwipeToLoadLayout swipeLayout;
    LinearLayout emptyLayout;
    /**
     * Guards against overlapping page requests. onLoadMore and onRefresh set it, and only an
     * answer reaching showFeedList clears it.
     */
    private boolean loadingMore = false;
    private PicturePagerDialog imagePreviewDialog;
    private FeedBackContract.Presenter presenter;
    /**
     * storageRequestCode goes with the system permission prompt for picking images;
     * cameraRequestCode goes with the settings rationale in showPermissionDenied.
     */
    private final int storageRequestCode = 13;
    private final int cameraRequestCode = 14;
    private HeaderFooterAdapter<FeedBackBean> adapter;
    private boolean firstLoad = true;
    /**
     * Common questions copied once, while the list is still empty, from the second message of a
     * page; sendCommonAnswer indexes into it.
     */
    private List<FeedBackBean.ListBean> messageList = new ArrayList<>();
    /**
     * Lets the delayed canned reply in appendFeedMessage be scheduled only once for the life of
     * the screen.
     */
    private boolean greetingScheduled = false;
    private SoftKeyboardHelper scrollHelper;
    /**
     * Text of the latest send, kept so onSendResult can show it as a bubble after the server
     * accepts it.
     */
    private String lastSentText;
    /**
     * Local path of the latest image send, used as the image of its bubble.
     */
    private String imagePath;
    /**
     * Path from the "imageurl" extra. onResume sends that image and then clears the field.
     */
    private String imageUrl;
    //消息列表缓存
    private FeedBackListBean feedListBean;
    /**
     * Maps a question's index to the adapter index of its answer bubble, so that tapping the same
     * question again scrolls there instead of adding the answer again.
     */
    private Map<Integer, Integer> questionPositions = new HashMap<>();
    /**
     * True when the pending send is text and false when it is an image; appendFeedMessage uses it
     * to choose the bubble type.
     */
    private boolean textMode = true;

    /**
     * Appends the stored answer of the common question at index. It does nothing while no
     * questions are cached.
     */
    private void sendCommonAnswer(int index) {
        if (messageList.isEmpty()) return;
        String answer = messageList.get(index).getAnswer();
        // The answer goes to the current end of the list, so the size before inserting is its
        // position: with 7 items shown, the answer becomes item 7.
        questionPositions.put(index, adapter.getDataList().size());
        appendResponse(answer);
    }

    /**
     * Appends a reply bubble on the response side. The avatar comes from the first message of the
     * latest page; before any page has loaded the bubble has none.
     */
    private void appendResponse(String content) {
        FeedBackBean bean = new FeedBackBean();
        bean.setMsgType("text");
        bean.setAvatar(feedListBean == null ? null : feedListBean.getData().get(0).getAvatar());
        bean.setFeedbackType("response");
        bean.setContent(content);
        adapter.insertData(adapter.getDataList().size(), bean);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(adapter.getDataList().size() - 1);
    }

    /**
     * Adds the user's own bubble at the end, as text or image depending on textMode. On the first
     * send only, it also schedules one canned reply two seconds later.
     */
    private void appendFeedMessage(String content) {
        FeedBackBean bean = new FeedBackBean();
        bean.setMsgType(textMode ? "text" : "image");
        bean.setFeedbackType("feed");
        if (textMode) {
            bean.setContent(content);
        } else {
            bean.setImages(imagePath);
        }
        adapter.insertData(adapter.getDataList().size(), bean);
        adapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(adapter.getDataList().size() - 1);

        if (greetingScheduled) return;
        greetingScheduled = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The wording is chosen when the delayed task runs, not when it is scheduled.
                String msg = isServiceBusy()
                        ? "您好，当前客服繁忙，请您在下方留言，我们会尽快回复您!"
                        : "您好，客服不在线请留言（正常工作时间周一~周五09:30~12:00，14:00~18:00)";
                appendResponse(msg);
            }
        }, 2000);
    }

    /**
     * Opens the picker when no required permission is denied. If the stored flag says the user
     * refused before and some permission is still missing, it goes straight to the rationale.
     * Otherwise it shows the privacy dialog first; confirming there raises the system prompt with
     * storageRequestCode, and refusing that prompt stores the flag so the next tap skips the
     * dialog.
     */
    private void checkPermissionsAndPick() {
        List<String> deniedList = PermissionUtils.getDeniedPermissions(this, PermissionUtils.requiredPermissions);
        if (AppPreferences.getInstance().isPermissionDenied() &&
                !deniedList.isEmpty()) {
            showPermissionDenied();
            return;
        }
        if (deniedList.isEmpty()) {
            openImagePicker();
            return;
        }
        PrivacyDialog2.showPrivacyDialog(this, deniedList, new PrivacyDialog2.ConfirmCallback() {
            @Override
            public void onSuccess() {
                PermissionUtils.requestPermissions(FeedBackActivity.this, PermissionUtils.requiredPermissions, storageRequestCode, new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openImagePicker();
                    }

                    @Override
                    public void onDenied() {
                        AppPreferences.getInstance().setPermissionDenied();
                        showPermissionDenied();
                    }
                });
            }

            @Override
            public void onCancel() {
                showPermissionDenied();
            }
        });

    }

    private void finishLoadMore() {
        swipeLayout.setLoadingMore(false);
    }

    /**
     * Fills messageList from the cached page's second message when that message has the type
     * common_question. It runs on every page but copies only while messageList is empty.
     * feedListBean must already be set.
     */
    private void loadCommonQuestions() {
        if ("common_question".equals(getSecondMessage().getFeedbackType()) && messageList.isEmpty()) {
            messageList.addAll(getSecondMessage().getList());
        }
    }

    /**
     * Gives the page's second message, or an empty FeedBackBean when the page holds fewer than
     * two, so callers can read its type without checking the size first.
     */
    private FeedBackBean getSecondMessage() {
        return feedListBean.getData().size() >= 2
                ? feedListBean.getData().get(1)
                : new FeedBackBean();
    }

    /**
     * Decodes at inSampleSize 2, which halves each side (1200x1600 becomes 600x800). It then sends
     * the path as image feedback with type 3. A missing file, a file that does not decode or an
     * OutOfMemoryError while decoding returns quietly and sends nothing.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void loadImageFile(String imgUrl) throws FileNotFoundException {
        File file = new File(imgUrl);
        if (!file.exists()) return;
        FileInputStream fis = new FileInputStream(imgUrl);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds false, BitmapFactory decodes the pixels and not only the
        // dimensions.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 2;
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(fis, null, opts);
        } catch (OutOfMemoryError e) {
            return;
        } finally {
            // The stream is closed in finally, whether the decode returns, gives null or runs out
            // of memory.
            try {
                fis.close();
            } catch (IOException ignored) {
            }
        }
        if (bitmap == null) return;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (file.length() > 307200L) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        // imagePath and textMode tell onSendResult to draw this send as an image bubble; type 3 is
        // the same feedbackType that the text send uses.
        imagePath = imgUrl;
        presenter.sendFeedBack("", imgUrl, 3);
        textMode = false;
        bitmap.recycle();
    }

    /**
     * When nothing is shown yet, it reveals the empty layout with an error text; tapping that
     * layout reloads page 1 through onClick. When messages are already shown, it only toasts msg,
     * and only if msg is non-empty.
     */
    private void showLoadError(String msg) {
        if (adapter.getDataList() == null || adapter.getDataList().size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            noDataText.setText("网络跟着你的bug私奔了");
        }
        if (adapter.getDataList() != null && adapter.getDataList().size() > 0 && !TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }

    }

    /**
     * Tracks the vertical drag on the content layout and decides when the finger lifts. Returning
     * true consumes each touch, so the layout keeps receiving the rest of the gesture.
     */
    private void setupSwipeDismiss() {
        // 向下滑动超过25像素时关闭页面
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        FeedBackActivity.this.downX = event.getX();
                        FeedBackActivity.this.downY = event.getY();
                        // moveY starts at the touch-down point, so a tap with no ACTION_MOVE gives
                        // a distance of 0 and does not close the screen.
                        moveY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: down at y=100 and last move at y=130 gives 30, which is over 25
                        // and closes the screen; a last move at y=120 gives 20 and leaves it open.
                        if (moveY - downY > 0 && Math.abs(moveY - downY) > 25) {
                            finish();
                            overridePendingTransition(com.lorverel.photo.R.anim.imagetext_anim_top, com.lorverel.photo.R.anim.imagetext_anim_bottom);
                        } else if (moveY - downY < 0 && Math.abs(moveY - downY) > 25) {
                        }
                        break;
                }
                return true;
            }
        });
    }

    /**
     * True on a workday when the hour from DateUtils is 9 to 12 or 14 to 18, bounds included. At
     * 12:45 the hour is 12 and counts; at 13:30 the hour is 13 and does not.
     */
    private boolean isServiceBusy() {
        int hour = DateUtils.getHour(new Date());
        return DateUtils.isWorkday()
                && ((hour >= 9 && hour <= 12)
                || (hour >= 14 && hour <= 18));
    }

    /**
     * Opens the picker for a single image; its result comes back to onActivityResult under
     * PickerLauncher.REQUEST_CODE.
     */
    private void openImagePicker() {
        PickerLauncher.openCountablePicker(this, 1, false);
    }

    /**
     * If the user comes back from the settings the rationale opens with the permissions granted,
     * this screen finishes. If they decline, or come back without them, it stays open.
     */
    private void showPermissionDenied() {
        PermissionUtils.showRationaleAndRequest(this, getString(com.lorverel.photo.R.string.need_permission_camera), new PermissionUtils.SettingsCallback() {
            @Override
            public void onAllowed() {
                finish();
            }

            @Override
            public void onDenied() {
            }
        }, cameraRequestCode);
    }

    /**
     * Touch coordinates kept between events by setupSwipeDismiss; only the Y values take part in
     * the decision.
     */
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;

    private void onImageClick() {
        checkPermissionsAndPick();
    }

    /**
     * Starts the screen without the "imageurl" extra, so no image is sent when it resumes.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedBackActivity.class));
    }

    /**************************************************************************************/

    public void hideKeyboard(EditText editText, Context context) {
        InputMethodManager inputMethodManager =
                (InputMethodManager)context.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.setText("");
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void accept(FeedBackContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Takes every page answer. It stops the load-more spinner and the dialog, and shows an error
     * when result is null. Otherwise it caches the page and takes common questions from it. Page 1
     * replaces the list and scrolls to the bottom; a later page is prepended and scrolls to the
     * top. A next cursor of 0 turns load-more off. The first answer also refreshes the unread
     * count and may add a greeting.
     */
    @Override
    public void showFeedList(FeedBackListBean result, String msg) {
        //隐藏刷新和刷新更多控件
        finishLoadMore();
        dismissLoading();
        if (null == result) {
            // loadingMore is cleared on failure too; otherwise every later pull would only hide
            // the spinner and request nothing.
            loadingMore = false;
            showLoadError(msg);
            return;
        }
        //缓存最新数据
        this.feedListBean = result;
        loadingMore = false;
        Log.d("123456", "LoadData:最后一条消息是 " + result.getData().get(result.getData().size() - 1).getContent());
        loadCommonQuestions();
        if (result.getPageNo() == 1) {
            adapter.clearData();
            adapter.addData(result.getData());
            emptyLayout.setVisibility(View.GONE);
            this.recyclerView.scrollToPosition(this.adapter.getDataList().size() - 1);    //滑动到最后一条
        } else {
            // A page number below 1 leaves the list as it is, though it is still redrawn.
            if (result.getPageNo() > 1) {
                adapter.addDataToTop(result.getData());
                this.recyclerView.scrollToPosition(0);    //顶部最后一条
                emptyLayout.setVisibility(View.GONE);
            }
        }
        adapter.notifyDataSetChanged();
        if (result.getNextCursor() == 0) {
            swipeLayout.setLoadMoreEnabled(false);  //不需要加载更多
            swipeLayout.setLoadingMore(false); //隐藏上拉加载更多view
        }

        if (firstLoad) {
            firstLoad = false;
            // Page 1 marks the replies read, so the count is fetched only after it arrived.
            if (UnreadMessages.unreadCount > 0) {
                UnreadMessages.refreshUnreadCount();
                Constants.isUserFeedBackInfo = false;
            }
            // When the newest message is the user's own, a greeting is appended, then the page's
            // second message: the common question block, or an empty bean if the page holds fewer
            // than two.
            if ("feed".equals(result.getData().get(result.getData().size() - 1).getFeedbackType())) {
                appendResponse("您好，很高兴为您服务。\n(正常工作时间:周一~周五\n09:30~12:00，14:00~18:00)");
                adapter.insertData(adapter.getDataList().size(), getSecondMessage());
            }
            adapter.notifyDataSetChanged();
            this.recyclerView.scrollToPosition(this.adapter.getDataList().size() - 1);    //滑动到最后一条
        }
    }

    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Requests the page at the cached next cursor, or cursor 0 before any page has arrived. A pull
     * while a request is pending only hides the spinner.
     */
    @Override
    public void onLoadMore() {
        if (!loadingMore) {
            loadingMore = true;
            //加载下一页出错时需要将这个标志位取消掉
            presenter.loadPage(null != feedListBean ? feedListBean.getNextCursor() : 0);
        } else {
            finishLoadMore();
        }
    }

    /**
     * Binds the views and wires the adapter. FeedTypes maps each message type name to a view type
     * with its own delegate: user bubbles, replies and the question block. Refresh is off and
     * load-more is on, so older pages come only from pulling. The keyboard listener lifts the
     * input bar by the keyboard height minus ChannelConfig's bar height, and resets it when the
     * keyboard hides.
     */
    @Override
    public void initViews() {
        swipeLayout = (SwipeToLoadLayout) findViewById(com.lorverel.photo.R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(com.lorverel.photo.R.id.swipe_target);
        emptyLayout = (LinearLayout) findViewById(com.lorverel.photo.R.id.ll_notada);
        ivImage = (ImageView) findViewById(com.lorverel.photo.R.id.iv_image);
        sendView = (ImageView) findViewById(com.lorverel.photo.R.id.iv_send);
        feedbackInput = (EditText) findViewById(com.lorverel.photo.R.id.et_feedback);
        contentLayout = (RelativeLayout) findViewById(com.lorverel.photo.R.id.rl_content);
        noDataImage = (ImageView) findViewById(com.lorverel.photo.R.id.iv_nodata);
        noDataText = (TextView) findViewById(com.lorverel.photo.R.id.tv_nodata);
        rootLayout = (RelativeLayout) findViewById(com.lorverel.photo.R.id.ll);
        applyButtonLayout = (LinearLayout) findViewById(com.lorverel.photo.R.id.button_apply1);
        emptyLayout.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        sendView.setOnClickListener(this);
        adapter = new HeaderFooterAdapter<>(this);
        adapter.addItemViewDelegate(FeedTypes.toTypeId("feed"), new FeedBackRightDelegate(FeedBackActivity.this));
        adapter.addItemViewDelegate(FeedTypes.toTypeId("response"), new FeedBackLeftDelegate());
        adapter.addItemViewDelegate(FeedTypes.toTypeId("common_question"), new FeedBackQuestionDelegate(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position is the index handed over by FeedBackQuestionDelegate; it keys both
                // questionPositions and messageList.
                if (questionPositions.containsKey(position)) {
                    recyclerView.scrollToPosition(questionPositions.get(position));
                } else {
                    sendCommonAnswer(position);
                }
            }
        }));

        swipeLayout.setOnLoadMoreListener(this);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(llm);
        swipeLayout.setRefreshEnabled(false); //不需要刷新
        swipeLayout.setLoadMoreEnabled(true);//需要加载更多

        this.recyclerView.setAdapter(adapter);
        emptyLayout.setVisibility(View.GONE);
        // This placeholder is set while emptyLayout is hidden; showLoadError replaces it when a
        // load fails.
        noDataText.setText("数据加载中.....");

        scrollHelper = new SoftKeyboardHelper(applyButtonLayout);
        scrollHelper.setOnKeyboardChangeListener(new SoftKeyboardHelper.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShow(int height) {
                applyButtonLayout.scrollTo(0, height - ChannelConfig.getBarHeight(FeedBackActivity.this));
            }

            @Override
            public void onKeyboardHide() {
                applyButtonLayout.scrollTo(0, 0);
            }
        });
    }

    /**
     * Shows the dialog even when it skips the load because a request is pending; showFeedList
     * dismisses the dialog when that pending answer arrives.
     */
    @Override
    public void onRefresh() {
        showLoading();
        if (!loadingMore) {
            loadingMore = true;
            presenter.loadPage(1);
        } else {
            finishLoadMore();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets PermissionUtils handle a return from the settings screen that the rationale in
        // showPermissionDenied opened.
        PermissionUtils.onSettingsResult(requestCode, this);
        // Only PickerLauncher.REQUEST_CODE with RESULT_OK is read, and only the first selected path is used.
        if (requestCode == PickerLauncher.REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> list = Matisse.obtainPathResult(data);
            if (null != list && list.size() > 0 && !TextUtils.isEmpty(list.get(0))) {
                try {
                    loadImageFile(list.get(0));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system prompt's answer reaches the callback that checkPermissionsAndPick left.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles taps by view id. Any view without a known id is treated as an image bubble and opens
     * the preview.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.lorverel.photo.R.id.iv_image:
                onImageClick();
                break;
            case com.lorverel.photo.R.id.iv_send:
                // The text is kept in lastSentText before the field is cleared, so onSendResult
                // can show it. The presenter drops an empty text without ever answering.
                lastSentText = feedbackInput.getText().toString();
                presenter.sendFeedBack(lastSentText, "", 3);
                textMode = true;
                feedbackInput.setText("");
                break;
            case com.lorverel.photo.R.id.ll:
                finish();
                overridePendingTransition(com.lorverel.photo.R.anim.imagetext_anim_top, com.lorverel.photo.R.anim.imagetext_anim_bottom);
                break;
            case com.lorverel.photo.R.id.ll_notada:
                // A tap on the empty layout retries page 1.
                presenter.loadPage(1);
                break;
            case com.lorverel.photo.R.id.rl_content:
                break;
            default:
                // The tag under listview_tp_first_index is read as an index into
                // adapter.getDataList().
                int tag = (Integer)view.getTag(com.lorverel.photo.R.id.listview_tp_first_index);
                String targetImg = adapter.getDataList().get(tag).getImages();
                ArrayList<FkPhotosBean> imgList = new ArrayList<>();
                // Each non-text message becomes a preview page, in list order, with width and
                // height 0.
                for (FeedBackBean bean : adapter.getDataList()) {
                    if (!"text".equals(bean.getMsgType())) {
                        FkPhotosBean photo = new FkPhotosBean();
                        photo.setImage(bean.getImages());
                        photo.setW(0);
                        photo.setH(0);
                        imgList.add(photo);
                    }
                }
                if (imagePreviewDialog == null) {
                    imagePreviewDialog = new PicturePagerDialog(FeedBackActivity.this);
                }
                // Finds the first preview entry whose path equals the tapped one. With images A, B
                // and C and B tapped, index is 1; if nothing matches it stays 0.
                int index = 0;
                for (int i = 0; i < imgList.size(); i++) {
                    if (targetImg.equals(imgList.get(i).getImage())) {
                        index = i;
                        break;
                    }
                }
                imagePreviewDialog.setPictures(imgList);
                imagePreviewDialog.setCurrentIndex(index);
                imagePreviewDialog.show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        setContentView(com.lorverel.photo.R.layout.activity_feedback);
        initViews();
        // The presenter's constructor already registers itself through accept; this call sets the
        // same instance again.
        FeedBackPresenter presenter = new FeedBackPresenter(this);
        this.accept(presenter);
        // The extra read here is sent in onResume, which runs after onCreate.
        this.imageUrl = getIntent().getStringExtra("imageurl");
        setupSwipeDismiss();
        presenter.loadPage(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // detach drops the presenter's view, so network answers that arrive late reach no
        // destroyed screen.
        scrollHelper.release();
        presenter.detach();
        presenter = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces any unsent path; the onResume that follows a new intent sends it.
        imageUrl = intent.getStringExtra("imageurl");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the image whose path came with the launching or newest intent when the screen
        // resumes, once: later resumes (e.g. back from the picker) do not send it again.
        if (!TextUtils.isEmpty(imageUrl)) {
            try {
                loadImageFile(imageUrl);
                // If the file cannot be opened, imageUrl stays set and the next resume tries
                // again.
                imageUrl = null;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onSendResult(boolean result) {
        dismissLoading();
        // A failed send is not shown as sent.
        if (!result) return;
        // textMode decides whether lastSentText or imagePath is shown. The flag set next is
        // cleared by the first page load when unread replies exist.
        appendFeedMessage(lastSentText);
        Constants.isUserFeedBackInfo = true;
    }

    /**
     * Callback through which the question delegate reports the index of the tapped question.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
