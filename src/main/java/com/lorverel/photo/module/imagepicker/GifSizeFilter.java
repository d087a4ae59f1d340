/*
 * Rejects GIFs in the Matisse picker that are narrower or shorter than a minimum, or larger than a
 * byte limit. In those cases it returns a dialog-style IncapableCause instead of null.
 */
package com.lorverel.photo.module.imagepicker;

import android.content.Context;
import android.graphics.Point;

import com.lorverel.photo.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.IncapableCause;

import java.util.HashSet;
import java.util.Set;

public class GifSizeFilter extends com.zhihu.matisse.filter.Filter {

    private int minWidth;
    private int minHeight;
    private int maxSize;

    /**
     * Limits are inclusive. A GIF exactly minWidth wide, or exactly maxSizeInBytes long, passes
     * the check in filter.
     */
    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxSize = maxSizeInBytes;
    }

    @Override
    public Set<MimeType> constraintTypes() {
        // An anonymous HashSet whose instance initializer adds GIF alone, so this filter only
        // constrains GIF items.
        return new HashSet<MimeType>() {
            {
                add(MimeType.GIF);
            }
        };
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // needFiltering, from the Filter base, compares the item's type with constraintTypes, so
        // non-GIF items return null (accepted) without their bounds being read.
        if (!needFiltering(context, item)) {
            return null;
        }

        Point size = PhotoMetadataUtils.getBitmapBound(context.getContentResolver(), item.getContentUri());
        // With the picker's limits 320, 320, 5242880: a 300×400 GIF fails on width, and a 320×320
        // GIF of 6,000,000 bytes fails on size.
        if (size.x < minWidth || size.y < minHeight || item.size > maxSize) {
            // The message is formatted with minWidth and with maxSize converted to megabytes as a
            // string; the height limit is not passed in.
            return new IncapableCause(IncapableCause.DIALOG, context.getString(R.string.error_gif,
                    minWidth, String.valueOf(PhotoMetadataUtils.getSizeInMB(maxSize))));
        }
        return null;
    }
}
