/*
 * Converts between dp and pixel values using the display density read from the given Context on
 * each call, and reports the screen's width and height in pixels.
 */
package com.lorverel.photo.utils;

import android.content.Context;

/**
 * 屏幕密度处理相关的工具类
 */
public class DensityUtils {
    private static float density;

    /**
     * dp 转 px
     */
    public static int dipToPx(Context context, int dipValue) {
        float scale = getDensity(context);
        return (int) (dipValue * scale + 0.5);
    }

    /**
     * dp 转 px
     */
    public static int floatDipToPx(Context context, float dipValue) {
        float scale = density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 得到设备屏幕的密度 Returns the current density scale factor.
     *
     * @see android.util.DisplayMetrics#density
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 得到设备屏幕的高度
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 得到设备屏幕的宽度
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * px 转 dp
     */
    public static int pxToDip(Context context, float pxValue) {
        float scale = density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
