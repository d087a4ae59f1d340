// Stands in for Matisse's com.zhihu.matisse.engine.impl.GlideEngine: thumbnails through Glide 3.
package com.zhihu.matisse.engine.impl;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.engine.ImageEngine;

public class GlideEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Uri uri, ImageView imageView) {
        // Unlike Matisse's engine, no placeholder is shown while loading.
        Glide.with(context).load(uri).asBitmap().override(Math.max(1, resize), Math.max(1, resize))
                .centerCrop().into(imageView);
    }
}
