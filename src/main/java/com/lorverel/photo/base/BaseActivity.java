/*
 * Pairs setup with teardown for every page that extends it. onCreate adds the page to
 * MyApplication.activityManager and registers the CLOSE_ACTION receiver; onDestroy unregisters the
 * receiver and removes the page. A page can therefore be closed either by the broadcast or by
 * finishAllActivity.
 */
package com.lorverel.photo.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorverel.photo.activity.MyApplication;

/**
 * Closes itself on the "closeactivity_action" broadcast that pay success, one-more and paid
 * previews send, and stays in MyApplication.activityManager while it lives.
 */
public class BaseActivity extends AppCompatActivity {

    public static final String CLOSE_ACTION = "closeactivity_action";

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.activityManager.addActivity(this);
        IntentFilter filter = new IntentFilter(CLOSE_ACTION);
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(closeReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here balances the registration made in onCreate, which every instance
        // performs.
        unregisterReceiver(closeReceiver);
        MyApplication.activityManager.removeActivity(this);
        super.onDestroy();
    }
}
