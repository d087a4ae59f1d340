/*
 * Groups static helpers: reading the build's channel from manifest meta-data and mapping channel
 * names to codes, measuring the navigation bar, and saving remote images into the gallery. The
 * saving path builds parallel lists of urls and file names. One background thread then downloads
 * them through PhotoHelper in order and posts a single toast to the main thread if any of them
 * failed.
 */
package com.lorverel.photo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渠道配置，以及与渠道无关的相册保存
 */
public class ChannelConfig {

    public static final String DEFAULT_CHANNEL = "official";

    /**
     * The channel of this build: the manifest meta-data UMENG_CHANNEL, "official" without it.
     */
    public static String getChannel(Context context) {
        // A NameNotFoundException is printed and falls through to the default channel, as does a
        // missing or empty meta-data value.
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // The value is read as Object and converted to a string, so a numeric meta-data
                // value such as 1001 also works.
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * 渠道名 -> 渠道号，华为是1008
     */
    public static Map<String, String> getChannelCodeMap() {
        // A new map is built on each call, so one caller's changes to it never reach another.
        Map<String, String> map = new HashMap<>();
        map.put(DEFAULT_CHANNEL, "1000");
        map.put("xiaomi", "1001");
        map.put("oppo", "1002");
        map.put("vivo", "1003");
        map.put("yingyongbao", "1004");
        map.put("huawei", "1008");
        return map;
    }

    /**
     * Height of the navigation bar in px, 0 when the system names none.
     */
    public static int getBarHeight(Context context) {
        Resources resources = context.getResources();
        // The framework dimension is looked up by name at runtime; an id of 0 means this system
        // has no such resource.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Downloads the image in the background into the gallery; only a failure is told.
     */
    public static void downloadImage(String url, String name, Context context) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        List<String> names = new ArrayList<>();
        // The extension follows the url: name "pic" with a url path ending in "a.PNG?v=2" is saved
        // as "pic.png".
        names.add(name + suffix(url));
        saveInBackground(context, urls, names);
    }

    /**
     * Saves every photo of the order, named by order number and index.
     */
    public static void saveOrderPhotos(Context context, Order order) {
        if (order == null || order.getPreviewPhotoBeanList() == null) {
            return;
        }
        List<String> urls = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (PreviewPhotoBean photo : order.getPreviewPhotoBeanList()) {
            // Photos without a url are skipped. The index comes from urls.size() after the add, so
            // saved names stay numbered 1, 2, 3 with no gaps even when photos are skipped.
            if (!TextUtils.isEmpty(photo.getPhotoUrl())) {
                urls.add(photo.getPhotoUrl());
                names.add(order.getOrderNumber() + "_" + urls.size() + suffix(photo.getPhotoUrl()));
            }
        }
        saveInBackground(context, urls, names);
    }

    private static String suffix(String url) {
        // The query string is cut off and case is ignored before the ending is checked; anything
        // that is not png or gif, including a null url, gets ".jpg".
        String path = url == null ? "" : url.split("\\?")[0].toLowerCase();
        if (path.endsWith(".png")) {
            return ".png";
        }
        return path.endsWith(".gif") ? ".gif" : ".jpg";
    }

    private static void saveInBackground(Context context, final List<String> urls, final List<String> names) {
        // With nothing to save, no thread is started and no toast is shown.
        if (urls.isEmpty()) {
            return;
        }
        final PhotoHelper helper = PhotoHelper.getInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = true;
                for (int i = 0; i < urls.size(); i++) {
                    // Using &= instead of stopping at the first failure keeps every remaining
                    // image being tried.
                    ok &= helper.saveUrlToGallery(urls.get(i), names.get(i));
                }
                if (!ok) {
                    // The toast is posted to the main looper because this code runs on a worker
                    // thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShortToast("图片保存失败");
                        }
                    });
                }
            }
        }).start();
    }
}
