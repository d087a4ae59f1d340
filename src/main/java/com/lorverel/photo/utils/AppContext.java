package com.lorverel.photo.utils;

import android.content.Context;

/**
 * The application context for code that has no context of its own (toasts, preferences).
 * MyApplication.onCreate sets it.
 */
public class AppContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
