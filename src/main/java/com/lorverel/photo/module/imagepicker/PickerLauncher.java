/*
 * Starts the Matisse image picker with one shared configuration: images only, camera capture
 * through a FileProvider authority, and GIFs checked by GifSizeFilter. The picker is locked to
 * portrait and uses Glide thumbnails and the original-image option. The three methods differ only
 * in the host (Activity or Fragment) and in whether selections are numbered. The chosen images
 * come back to that host tagged with REQUEST_CODE.
 */
package com.lorverel.photo.module.imagepicker;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;

import com.lorverel.photo.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.Matisse;

public class PickerLauncher {

    /**
     * Passed to forResult by every method, so the host's result handler must match this value to
     * recognise picker results.
     */
    public static final int REQUEST_CODE = 23;

    /**
     * Activity variant with numbered selections always on; maxSelect caps how many images can be
     * ticked.
     */
    public static void openPicker(Activity activity, int maxSelect) {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .capture(true)
                .countable(true)
                .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.lorverel.photo.fileProvider"))
                .maxSelectable(maxSelect)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .originalEnable(true).maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }

    /**
     * Same as openPicker except that shouldNumber decides whether selected items show a count
     * badge.
     */
    public static void openCountablePicker(Activity activity, int maxSelect, boolean shouldNumber) {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .capture(true)
                .countable(shouldNumber)
                .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.lorverel.photo.fileProvider"))
                .maxSelectable(maxSelect)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .originalEnable(true).maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }

    /**
     * Fragment variant of openCountablePicker; the result is delivered to the fragment, and the
     * grid size comes from the fragment's resources.
     */
    public static void openPickerFromFragment(Fragment fragment, int maxSelect, boolean shouldNumber) {
        Matisse.from(fragment)
                .choose(MimeType.ofImage())
                .theme(R.style.image_picker)
                .capture(true)
                .countable(shouldNumber)
                .captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.lorverel.photo.fileProvider"))
                .maxSelectable(maxSelect)
                .addFilter(new GifSizeFilter(320, 320, 5242880))
                .gridExpectedSize(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new com.zhihu.matisse.engine.impl.GlideEngine())
                .originalEnable(true).maxOriginalSize(10)
                .forResult(REQUEST_CODE);
    }
}
