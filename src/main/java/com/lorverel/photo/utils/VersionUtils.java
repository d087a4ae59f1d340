/*
 * Reads the app's version code from PackageManager through a lazily created singleton that keeps
 * the application context.
 */
package com.lorverel.photo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtils {

    private static Context appContext;

    private static VersionUtils instance;

    /**
     * 构造函数
     */
    public VersionUtils(Context context) {
        // Keeping the application context rather than the one passed in avoids holding on to an
        // Activity; because the field is static, each new instance overwrites it.
        appContext = context.getApplicationContext();
    }
    public static VersionUtils getInstance(Context context) {
        if (instance == null) {
            instance = new VersionUtils(context);
        }
        return instance;
    }

    /**
     * 获取应用版本号
     */
    public String getVersionCode() {
        // Returns "" when the package lookup throws NameNotFoundException.
        try {
            if (String.valueOf(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode) != null) {
                return String.valueOf(appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
