// Stands in for Umeng share's com.umeng.socialize.media.UMImage: a picture to share, given by its
// URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String url;
    private UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String toUrl() {
        return url;
    }
}
