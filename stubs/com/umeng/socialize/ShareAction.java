// Stands in for Umeng share's com.umeng.socialize.ShareAction. share() hands the text and link (or
// the picture's URL) on to Android's share sheet, whatever the platform, and reports onStart and
// onResult (onError when nothing can share).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    /** For tests: the text handed to the share sheet last, or null. */
    public static volatile String lastShared;

    private final Activity activity;
    private SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
    private String text;
    private String link;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.link = image.toUrl();
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.link = web.toUrl();
        text = TextUtils.isEmpty(web.getDescription()) ? web.getTitle() : web.getTitle() + "\n" + web.getDescription();
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        StringBuilder shared = new StringBuilder();
        if (!TextUtils.isEmpty(text)) {
            shared.append(text);
        }
        if (!TextUtils.isEmpty(link)) {
            shared.append(shared.length() > 0 ? "\n" : "").append(link);
        }
        lastShared = shared.toString();
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, lastShared);
        try {
            activity.startActivity(Intent.createChooser(send, "分享到"));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
