/*
 * A dialog anchored to the bottom of the screen that shows a share's heading, title and summary.
 * When a WeChat button is tapped, it builds an Umeng web card from the stored ShareContent and
 * shares it to that platform. show(content, heading) must run before any tap, because it stores
 * the content that share() reads. The constructor inflates the layout and wires the three buttons
 * to onClick, which closes the panel after handling the tap. A missing link and an error reported
 * by Umeng both show the share_failed toast.
 */
package app.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lorverel.photo.R;
import com.lorverel.photo.bean.share.ShareContent;
import com.lorverel.photo.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享面板：shows the share's title and summary and shares its link, as a web page, to WeChat
 * friends or moments through Umeng share.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for string lookups, the thumbnail image and the ShareAction, all of which need the page
     * rather than just a context.
     */
    private final Activity activity;
    /**
     * Null until show(content, heading) is first called; share() refuses to run while it is null.
     */
    private ShareContent content;
    private TextView headingView;
    private TextView titleView;
    private TextView summaryView;

    public ShareDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The no-title feature has to be requested before setContentView adds the content, or
        // Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        headingView = (TextView) findViewById(R.id.share_heading);
        titleView = (TextView) findViewById(R.id.share_title);
        summaryView = (TextView) findViewById(R.id.share_summary);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_circle).setOnClickListener(this);
        findViewById(R.id.share_cancel).setOnClickListener(this);
        // Bottom gravity, full width and wrapped height make the dialog sit as a sheet along the
        // screen's lower edge.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * heading replaces "分享到" above the buttons when it is not empty.
     */
    public void show(ShareContent content, String heading) {
        this.content = content;
        // A null or empty heading falls back to the share_heading string.
        headingView.setText(TextUtils.isEmpty(heading) ? activity.getString(R.string.share_heading) : heading);
        titleView.setText(content.getTitle());
        summaryView.setText(content.getSummary());
        // The summary row is hidden when empty so no blank line is left. The title is always
        // shown, even if it is empty.
        summaryView.setVisibility(TextUtils.isEmpty(content.getSummary()) ? View.GONE : View.VISIBLE);
        show();
    }

    /**
     * Results of the screens the share opened come back through the page; the panel closes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are not read; an open panel is simply closed.
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_wechat) {
            share(SHARE_MEDIA.WEIXIN);
        } else if (id == R.id.share_circle) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
        // Cancel and any other id reach only this dismiss. The WeChat buttons start their share
        // first and then close the panel as well.
        dismiss();
    }

    private void share(SHARE_MEDIA platform) {
        // Without content or a link there is nothing to share, so the toast is shown and no
        // ShareAction is started.
        if (content == null || TextUtils.isEmpty(content.getLinkUrl())) {
            ToastUtils.showShortToast(activity.getString(R.string.share_failed));
            return;
        }
        UMWeb web = new UMWeb(content.getLinkUrl());
        web.setTitle(content.getTitle());
        web.setDescription(content.getSummary());
        // The card gets a thumbnail only when an icon is given; otherwise it is shared without an
        // image.
        if (!TextUtils.isEmpty(content.getIcon())) {
            web.setThumb(new UMImage(activity, content.getIcon()));
        }
        new ShareAction(activity)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Only errors reach the user; start, result and cancel are passed over
                        // silently.
                        ToastUtils.showShortToast(activity.getString(R.string.share_failed));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                })
                .share();
    }
}
