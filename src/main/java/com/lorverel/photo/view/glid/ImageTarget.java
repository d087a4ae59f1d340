/*
 * Wraps an optional Glide target so that a load's download progress can be received. onLoadStarted
 * registers this object under the model's string form, and the ready, failed and cleared callbacks
 * unregister it before passing the call on. Progress only reaches it when that string equals the
 * URL string OkHttp requests, because that is the key the progress interceptor looks up.
 */
package com.lorverel.photo.view.glid;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

/**
 * Glide的Target，加载期间收到下载进度（OkHttpProgressGlideModule注册过时）。
 * Passes each call on to the wrapped target when there is one.
 *
 * @param <T> the model, whose string form is the address being downloaded
 * @param <Z> the resource loaded
 */
public class ImageTarget<T, Z> extends BaseTarget<Z> implements OkHttpProgressGlideModule.ProgressListener {

    private final T model;
    /**
     * May be null. Every callback checks it, and getSize then answers the original size itself.
     */
    private final Target<Z> target;

    public ImageTarget(T model, Target<Z> target) {
        this.model = model;
        this.target = target;
    }

    /**
     * 下载进度，在主线程调用
     */
    @Override
    public void onProgress(long progress, long total) {
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // A null model becomes the key "null" through String.valueOf, so it never matches a real
        // request URL.
        OkHttpProgressGlideModule.expect(String.valueOf(model), this);
        if (target != null) {
            target.onLoadStarted(placeholder);
        }
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        // Unregisters before delegating, so body reads for this address that look up a listener
        // after this point find none.
        OkHttpProgressGlideModule.forget(String.valueOf(model));
        if (target != null) {
            target.onResourceReady(resource, glideAnimation);
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        OkHttpProgressGlideModule.forget(String.valueOf(model));
        if (target != null) {
            target.onLoadFailed(e, errorDrawable);
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        OkHttpProgressGlideModule.forget(String.valueOf(model));
        if (target != null) {
            target.onLoadCleared(placeholder);
        }
    }

    /**
     * The wrapped target's size, or the original size.
     */
    @Override
    public void getSize(SizeReadyCallback cb) {
        if (target != null) {
            target.getSize(cb);
        } else {
            // With nothing wrapped, Glide is asked for the resource at its full source size.
            cb.onSizeReady(SIZE_ORIGINAL, SIZE_ORIGINAL);
        }
    }
}
