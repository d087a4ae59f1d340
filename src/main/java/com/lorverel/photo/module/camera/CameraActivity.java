package com.lorverel.photo.module.camera;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lorverel.photo.R;

/**
 * 拍照页。The preview's retake button opens it with no extras, so it shows only its title.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        findViewById(R.id.camera_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
