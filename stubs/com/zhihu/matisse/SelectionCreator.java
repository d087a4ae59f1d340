// Stands in for Matisse's com.zhihu.matisse.SelectionCreator: the settings chain of one picker
// launch. forResult keeps the settings in `current` for ui.MatisseActivity (filters and the image
// engine are not parcelable, so they do not travel in the Intent).
package com.zhihu.matisse;

import android.content.pm.ActivityInfo;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {

    /** The settings of the picker opened last. */
    public static SelectionCreator current;

    private final Matisse matisse;
    public final Set<MimeType> mimeTypes;
    public int themeId;
    public boolean capture;
    public boolean countable;
    public CaptureStrategy captureStrategy;
    public int maxSelectable = 1;
    public final List<Filter> filters = new ArrayList<>();
    public int gridExpectedSize;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    /** 是否在第一格提供拍照 */
    public SelectionCreator capture(boolean enable) {
        this.capture = enable;
        return this;
    }

    /** 选中的图片显示序号 */
    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        this.captureStrategy = captureStrategy;
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = Math.max(1, maxSelectable);
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    /** 网格每格的期望宽度, 单位px */
    public SelectionCreator gridExpectedSize(int size) {
        this.gridExpectedSize = size;
        return this;
    }

    /** ActivityInfo.SCREEN_ORIENTATION_* */
    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /** 缩略图边长相对格子宽度的比例 */
    public SelectionCreator thumbnailScale(float scale) {
        this.thumbnailScale = scale;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine imageEngine) {
        this.imageEngine = imageEngine;
        return this;
    }

    /** This picker offers no original-size option, so the setting is taken and not used. */
    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    /** See originalEnable. */
    public SelectionCreator maxOriginalSize(int sizeInMB) {
        return this;
    }

    public void forResult(int requestCode) {
        current = this;
        matisse.startPicker(requestCode);
    }
}
