package com.lorverel.photo.module.imagepicker;

import android.content.Context;
import android.graphics.Point;

import com.lorverel.photo.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.g.c.d_2;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.b_2;

import java.util.HashSet;
import java.util.Set;

/**
 * Accepts every item except a GIF smaller than minWidth x minHeight pixels or larger than maxSize
 * bytes.
 */
public class GifSizeFilter extends com.zhihu.matisse.f.a_2 {

    private int minWidth;
    private int minHeight;
    private int maxSize;

    /**
     * Limits are inclusive. A GIF exactly minWidth wide, or exactly maxSizeInBytes long, passes
     * the check on line 44.
     */
    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public Set<MimeType> a() {
        return new HashSet<MimeType>() {
            {
                add(MimeType.GIF);
            }
        };
    }

    @Override
    public b_2 b(Context context, Item item) {
        if (!c(context, item)) {
            return null;
        }

        Point size = d_2.a(context.getContentResolver(), item.a());
        if (size.x < minWidth || size.y < minHeight || item.d > maxSize) {
            return new b_2(1, context.getString(R.string.error_gif,
                    minWidth, String.valueOf(d_2.e(maxSize))));
        }
        return null;
    }
}
