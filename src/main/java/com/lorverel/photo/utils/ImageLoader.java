/*
 * Wraps Fresco image loading for SimpleDraweeView through one shared instance. toUri turns strings
 * into Uris, so the same methods accept absolute file paths and addresses. The display methods
 * build a controller that autoplays animations, while the load methods only set the Uri.
 */
package com.lorverel.photo.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * 用Fresco给SimpleDraweeView加载图片。An empty address leaves the placeholder showing.
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Like loadImage, and animated images play by themselves.
     */
    public void displayImage(SimpleDraweeView view, String url) {
        display(view, toUri(url));
    }

    public void loadImage(SimpleDraweeView view, String url) {
        view.setImageURI(toUri(url));
    }

    public void loadImage(SimpleDraweeView view, String url, int placeholderRes) {
        // The placeholder is set on the view's hierarchy before loading, so it shows while the
        // image loads, or stays when url is empty.
        view.getHierarchy().setPlaceholderImage(placeholderRes);
        loadImage(view, url);
    }

    /**
     * Corners rounded by radiusDp.
     */
    public void loadRoundImage(SimpleDraweeView view, String url, int placeholderRes, int radiusDp) {
        // radiusDp goes through DensityUtils.floatDipToPx before being used as the corner radius;
        // the rounding stays on the hierarchy for later loads into this view.
        float radius = DensityUtils.floatDipToPx(view.getContext(), radiusDp);
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
        loadImage(view, url, placeholderRes);
    }

    public void loadLocalImage(SimpleDraweeView view, String path) {
        // Unlike toUri, this treats every non-empty path as a file, even one without a leading
        // slash.
        view.setImageURI(TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)));
    }

    /**
     * A file on this device; placeholderRes 0 keeps the view's own placeholder.
     */
    public void displayFile(SimpleDraweeView view, int placeholderRes, String path) {
        if (placeholderRes != 0) {
            view.getHierarchy().setPlaceholderImage(placeholderRes);
        }
        display(view, Uri.fromFile(new File(path)));
    }

    public void displayResource(SimpleDraweeView view, int resId) {
        view.setActualImageResource(resId);
    }

    /**
     * setOldController lets Fresco reuse the view's current controller instead of starting from
     * scratch each time.
     */
    private static void display(SimpleDraweeView view, Uri uri) {
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .build());
    }

    /**
     * Paths starting with '/' are files, anything else an address.
     */
    private static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // For example, "/storage/a.jpg" becomes a file Uri, while a "content:" or "http" address
        // is parsed unchanged.
        return url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
    }
}
