package com.lorverel.photo.module.selectsize;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorverel.photo.R;

/**
 * 选择尺寸。Opened from the album, the order list and the one-more broadcast; the album's empty
 * layout passes "type" 0, the others pass nothing. Shows only what it is handed.
 */
public class SelectSizeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_size);
        findViewById(R.id.selectsize_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // -1 when the caller passed no type.
        int type = getIntent().getIntExtra("type", -1);
        ((TextView) findViewById(R.id.selectsize_type)).setText(getString(R.string.selectsize_type, type));
    }
}
