/*
 * Shows the fixed help text from its layout, with a back control that finishes the activity.
 */
package com.lorverel.photo.module.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorverel.photo.R;

/**
 * 使用帮助：一页固定的说明文字
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // Back only finishes this page and returns to the page that opened it; nothing is saved.
        findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
