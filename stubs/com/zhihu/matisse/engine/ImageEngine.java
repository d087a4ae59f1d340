// Stands in for Matisse's com.zhihu.matisse.engine.ImageEngine: how the picker loads thumbnails.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {

    void loadThumbnail(Context context, int resize, Uri uri, ImageView imageView);
}
