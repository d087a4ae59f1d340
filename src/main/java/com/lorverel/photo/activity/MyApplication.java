/*
 * Starts the app in a fixed order: it records itself in the static instance, initialises
 * AppContext, sets up Fresco with heap buffer memory, and then calls HmsHelper. It also owns the
 * process-wide ActivityStack that pages join and leave, which finishAllActivity uses to close
 * every recorded page at once.
 */
package com.lorverel.photo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.lorverel.photo.utils.AppContext;
import com.lorverel.photo.utils.HmsHelper;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Set first thing in onCreate; HmsHelper reads the channel through it when it loads.
     */
    public static MyApplication instance;

    /**
     * 打开的页面，退出应用或注销时一起关闭
     */
    public static final ActivityStack activityManager = new ActivityStack();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        // 不加载native代码，下载的图片字节放在Java内存(BUFFER_MEMORY)，不用native内存
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        // Reads the manifest channel; only the Huawei channel starts HMS.
        HmsHelper.initHms(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * A plain ArrayList with no locking. BaseActivity adds and removes pages from onCreate and
     * onDestroy, which run on the main thread.
     */
    public static class ActivityStack {
        private final List<Activity> activities = new ArrayList<>();

        /**
         * Adding the same page twice keeps one entry.
         */
        public void addActivity(Activity activity) {
            // contains relies on Activity equality, which is object identity, so only the exact
            // same instance counts as a duplicate.
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }

        public void removeActivity(Activity activity) {
            activities.remove(activity);
        }

        /**
         * 关闭所有记录的页面
         */
        public void finishAllActivity() {
            // The loop runs over a copy so that removals made while pages finish cannot disturb
            // it. Clearing first leaves the list empty even when some pages were already
            // finishing.
            List<Activity> copy = new ArrayList<>(activities);
            activities.clear();
            for (Activity activity : copy) {
                // Pages that are already finishing are skipped so finish is not called on them a
                // second time.
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
