// Stands in for Matisse's com.zhihu.matisse.filter.Filter: a rule the picker applies to an image
// the user taps. A non-null IncapableCause refuses the image.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

public abstract class Filter {

    /** The types this filter looks at; other images pass. */
    protected abstract Set<MimeType> constraintTypes();

    /** null when the item passes. */
    public abstract IncapableCause filter(Context context, Item item);

    protected boolean needFiltering(Context context, Item item) {
        return MimeType.isIn(constraintTypes(), item.mimeType);
    }
}
