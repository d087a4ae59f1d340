package com.lorverel.photo.module.imagepicker;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.lorverel.photo.R;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.b_2;

/**
 * The three methods repeat one settings chain. A change to one usually belongs in the other two as
 * well.
 */
public class PickerLauncher {

    /**
     * Every launcher passes this same value, so it cannot tell a caller which method opened the
     * picker.
     */
    public static final int REQUEST_CODE = 23;

    /**
     * Every launcher applies the GIF filter with 320 x 320 px and 5242880 bytes (5 x 1024 x 1024,
     * 5 MiB). This method passes true where the other two pass shouldNumber.
     */
    public static void openPicker(Activity activity, int maxSelect) {
        b_2.c(activity)
                .a(MimeType.ofImage())
                .r(R.style.image_picker)
                .e(true)
                .c(true)
                .d(new com.zhihu.matisse.internal.entity.a_2(true, "com.njfh.zmzjz.fileProvider"))
                .j(maxSelect)
                .a(new GifSizeFilter(320, 320, 5242880))
                .g(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .m(1)
                .s(0.85f)
                .h(new com.zhihu.matisse.e.b.a_2())
                .l(true).i(10)
                .f(REQUEST_CODE);
    }

    /**
     * Same chain as openPicker, except that shouldNumber is passed through instead of a fixed
     * true.
     */
    public static void openCountablePicker(Activity activity, int maxSelect, boolean shouldNumber) {
        b_2.c(activity)
                .a(MimeType.ofImage())
                .r(R.style.image_picker)
                .e(true)
                .c(shouldNumber)
                .d(new com.zhihu.matisse.internal.entity.a_2(true, "com.lorverel.photo.fileProvider"))
                .j(maxSelect)
                .a(new GifSizeFilter(320, 320, 5242880))
                .g(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .m(1)
                .s(0.85f)
                .h(new com.zhihu.matisse.e.b.a_2())
                .l(true).i(10)
                .f(REQUEST_CODE);
    }

    /**
     * The grid size is read through the fragment's resources. That needs the fragment attached, or
     * getResources throws IllegalStateException.
     */
    public static void openPickerFromFragment(Fragment fragment, int maxSelect, boolean shouldNumber) {
        b_2.d(fragment)
                .a(MimeType.ofImage())
                .r(R.style.image_picker)
                .e(true)
                .c(shouldNumber)
                .d(new com.zhihu.matisse.internal.entity.a_2(true, "com.lorverel.photo.fileProvider"))
                .j(maxSelect)
                .a(new GifSizeFilter(320, 320, 5242880))
                .g(fragment.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .m(1)
                .s(0.85f)
                .h(new com.zhihu.matisse.e.b.a_2())
                .l(true).i(10)
                .f(REQUEST_CODE);
    }
}
