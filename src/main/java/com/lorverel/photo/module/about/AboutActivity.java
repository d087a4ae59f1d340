/*
 * Shows the about page, with a back control that finishes the activity and the app's version code
 * formatted into the about_version string.
 */
package com.lorverel.photo.module.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorverel.photo.R;
import com.lorverel.photo.utils.VersionUtils;

/**
 * 关于我们：应用名和版本号
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or the lookups return null and the
        // next line throws.
        setContentView(R.layout.activity_about);
        // Back only finishes this activity, which returns the user to whichever page opened it.
        findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.about_version, VersionUtils.getInstance(this).getVersionCode()));
    }
}
