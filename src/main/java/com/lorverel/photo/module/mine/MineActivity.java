/*
 * Runs the account page: it shows login state, the avatar, the nickname and badges, and it routes
 * taps to other screens. onCreate binds the views first, then builds the presenter, which hands
 * itself back through accept and at once asks for a server message. onResume redraws user state,
 * starts analytics page tracking and refreshes the unread badge at most once a minute. Logout goes
 * through a confirm dialog, then HmsHelper.signOut, then performLogout, which resets the account,
 * the order cache, the token and the badge. The presenter calls back showLoading, hideLoading,
 * showShare and showServerMessage.
 */
package com.lorverel.photo.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.photo.dialog.LoadingDialog;
import app.photo.dialog.MessageDialog;
import app.message.unread.UnreadMessages;
import app.orderpay.OrderPayCache;
import app.share.ShareDialog;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.lorverel.photo.R;
import com.lorverel.photo.activity.MyApplication;
import com.lorverel.photo.base.BaseActivity;
import com.lorverel.photo.bean.share.ShareAppBean;
import com.lorverel.photo.bean.share.ShareContent;
import com.lorverel.photo.config.Constants;
import com.lorverel.photo.module.about.AboutActivity;
import com.lorverel.photo.module.about.H5Activity;
import com.lorverel.photo.module.help.HelpActivity;
import com.lorverel.photo.module.login.LoginActivity;
import com.lorverel.photo.module.login.LoginHelper;
import com.lorverel.photo.module.message.FeedBackActivity;
import com.lorverel.photo.module.orderlist.OrderListActivity;
import com.lorverel.photo.utils.AccountManager;
import com.lorverel.photo.utils.AppPreferences;
import com.lorverel.photo.utils.DialogUtils;
import com.lorverel.photo.utils.HmsHelper;
import com.lorverel.photo.utils.ToastUtils;
import com.lorverel.photo.utils.ImageLoader;

public class MineActivity extends BaseActivity implements View.OnClickListener, MineContract.MineView {
    private static final String PAGE_NAME = "我的";
    private MineContract.MinePresenter presenter;
    private LinearLayout orderLayout, shareLayout, aboutLayout, logoutLayout, feedbackLayout, helpLayout;
    private View logExitLayout;
    private ImageView backButton, tipImage, msgTipImage;
    private TextView nicknameView;
    private SimpleDraweeView userHeadView;
    private LoadingDialog loadingDialog;
    private ShareDialog shareHelper;
    /**
     * Starts at 0, so the first onResume always fetches the unread count.
     */
    private Long lastUnreadFetchTime = 0L;

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        MyApplication.activityManager.addActivity(this);
        initViews();
        // Must follow initViews; the presenter constructor calls accept, which is the only
        // place presenter is assigned.
        initPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so changes made on other screens, such as login or payment, show
        // up when this page returns.
        refreshUserState();
        // Paired with onPageEnd and onPause in onPause, so each visit is timed.
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);

        // refresh the unread count at most once a minute
        if (System.currentTimeMillis() - lastUnreadFetchTime > DateUtils.MINUTE_IN_MILLIS) {
            // The stamp is set before the request, so another resume within the minute does not
            // start a second fetch while the first is pending.
            lastUnreadFetchTime = System.currentTimeMillis();
            UnreadMessages.fetchUnreadCount(new UnreadMessages.CountListener() {
                @Override
                public void onUnreadCount(int count) {
                    msgTipImage.setVisibility(UnreadMessages.unreadCount > 0 ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Within the minute, the badge follows the last known UnreadMessages.unreadCount.
            msgTipImage.setVisibility(UnreadMessages.unreadCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    private void confirmLogout() {
        // Nothing changes locally until the user confirms and the sign-out result comes back.
        DialogUtils.showConfirmDialog(this, new MessageDialog.MessageDialogListener() {
            @Override
            public void onConfirm() {
                HmsHelper.signOut(new HmsHelper.ResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result) {
                        // Only a true result signs out locally; false keeps the user signed in and
                        // shows a toast.
                        if (result) {
                            performLogout();
                        } else {
                            ToastUtils.showShortToast("退出登录失败，请稍后重试");
                        }
                    }
                });
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void performLogout() {
        // The order cache is saved while the old account is still current.
        OrderPayCache.getInstance().save();
        // Cleared before the reload, so the cache switches to the signed-out user's store.
        AccountManager.getInstance().clear();
        OrderPayCache.getInstance().reload();
        AppPreferences.getInstance().setLogin(false);
        logoutLayout.setVisibility(View.GONE);

        // Removing the token along with setLogin(false) leaves no signed-in state in preferences.
        AppPreferences.getInstance().remove(Constants.TOKEN);
        // The previous account's unread replies are not the signed-out page's.
        UnreadMessages.unreadCount = 0;
        msgTipImage.setVisibility(View.GONE);
        // Redraws the page in its signed-out form: the placeholder nickname, the launcher avatar
        // and a hidden logout row.
        refreshUserState();
    }

    private void initPresenter() {
        // The returned instance is not kept; the constructor's accept call is what fills
        // presenter.
        new MinePresenterImpl(this);
        // This shows the loading dialog at once, so loadingDialog must already exist from
        // initViews.
        presenter.fetchServerMessage();
        // shareHelper exists only from here on, which is why onActivityResult checks it for null.
        shareHelper = new ShareDialog(this);

    }

    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        orderLayout = findViewById(R.id.mine_order_layout);
        tipImage = findViewById(R.id.iv_tip);
        msgTipImage = findViewById(R.id.mIvMsgtip);
        feedbackLayout = findViewById(R.id.mine_feedback_layout);
        aboutLayout = findViewById(R.id.mine_about_layout);
        logoutLayout = findViewById(R.id.mine_logout_layout);
        logExitLayout = findViewById(R.id.mine_logExit_layout);
        shareLayout = findViewById(R.id.mine_share_layout);
        backButton = findViewById(R.id.mine_back);
        userHeadView = findViewById(R.id.mine_user_head);
        nicknameView = findViewById(R.id.mine_nickname);
        helpLayout = findViewById(R.id.mine_help_layout);

        orderLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        // This listener is replaced by the anonymous one set later in this method.
        logExitLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userHeadView.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        findViewById(R.id.mLlPermission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the page that lists camera and storage permission status.
                PermissionActivity.openPermissionPage(MineActivity.this);
            }
        });
        findViewById(R.id.mLlProvacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this, H5Activity.class);
                // H5Activity reads the page address and title from these two extras.
                intent.putExtra("h5_activity_url",Constants.USER_PRIVACY_DETAIL_URL);
                intent.putExtra("h5_activity_title","隐私政策");
                startActivity(intent);
            }
        });
        findViewById(R.id.mLlUser).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MineActivity.this, H5Activity.class);
                // The user agreement comes from a file bundled in the app's assets, not from a
                // server.
                intent.putExtra("h5_activity_url","file:///android_asset/agree.html");
                intent.putExtra("h5_activity_title","用户协议");
                startActivity(intent);
            }
        });
        // This replaces the earlier setOnClickListener(this) on the same view, so a tap here shows
        // this confirm dialog instead of going through onClick.
        findViewById(R.id.mine_logExit_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showConfirmDialog(MineActivity.this, new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Account data and all stored preferences are cleared before LoginHelper
                        // runs its logout.
                        AccountManager.getInstance().clear();
                        AppPreferences.getInstance().clear();
                        new LoginHelper().logout();
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    private void refreshUserState() {
        // The logout row is shown only while logged in.
        if (AppPreferences.getInstance().isLogin()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
        // The tip shows when the order cache reports an unpaid order.
        boolean hasOrder = OrderPayCache.getInstance().hasUnpaid();
        tipImage.setVisibility(hasOrder ? View.VISIBLE : View.GONE);
        // The avatar is first reset to the launcher icon with an empty address, so a signed-out
        // user sees the placeholder.
        ImageLoader.getInstance().loadImage(userHeadView,"",R.mipmap.ic_launcher);
        if (AppPreferences.getInstance().isLogin()) {
            nicknameView.setText(AccountManager.getInstance().getNickname());
        } else {
            nicknameView.setText("未登录");
        }

        // When the HmsHelper channel flag is set and the user is logged in, the account's avatar
        // address and display name replace the defaults set above.
        if (HmsHelper.isHuaweiChannel) {
            if (AppPreferences.getInstance().isLogin()) {
                ImageLoader.getInstance().loadImage(userHeadView, AccountManager.getInstance().getAvatarUrl(), R.mipmap.ic_launcher);
                nicknameView.setText(AccountManager.getInstance().getDisplayName());
            }
        }
    }

    @Override
    public void showShare(ShareAppBean shareAppBean) {
        // Copies the server's share fields one by one into the form the share dialog takes.
        ShareContent shareContent = new ShareContent();
        shareContent.setIcon(shareAppBean.getIcon());
        shareContent.setLinkUrl(shareAppBean.getUrl());
        shareContent.setSummary(shareAppBean.getSummary());
        shareContent.setTitle(shareAppBean.getTitle());
        shareHelper.show(shareContent, "");
    }

    @Override
    public void showServerMessage(String message) {
        // Both callbacks are empty, so the dialog only shows the text and closes.
        DialogUtils.showMessageDialog(this, message, new MessageDialog.MessageDialogListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void hideLoading() {
        // The null and showing checks let hideLoading be called more than once without harm.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        // A dialog that is already showing is not shown again.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (shareHelper != null) {
            // Forwards results so the share dialog can finish flows that return through this
            // activity.
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_back:
                finish();
                break;
            case R.id.mine_user_head:
                // A tap on the avatar does nothing while logged in; it opens the login screen only
                // when logged out.
                if (!AppPreferences.getInstance().isLogin()) {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.mine_order_layout:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.mine_feedback_layout:
                FeedBackActivity.start(this);
                break;
            case R.id.mine_about_layout:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.mine_help_layout:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.mine_logExit_layout:
                DialogUtils.showExitDialog(this);
                break;
            case R.id.mine_logout_layout:
                confirmLogout();
                break;
            case R.id.mine_share_layout:
                // The share dialog appears later, through showShare, once the presenter gets share
                // data.
                presenter.fetchShareInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void accept(MineContract.MinePresenter presenter) {
        // This is the only place presenter is assigned; the presenter's constructor calls it.
        this.presenter = presenter;
    }
}
