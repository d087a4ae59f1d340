package com.lorverel.photo.module.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lorverel.photo.R;

/**
 * 照片确认：shows the picture at the "imagepath" extra (the album's import passes it with "type" 1).
 */
public class PictrueConfirmActivity extends Activity {

    private static final int MAX_SIDE = 1080;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pictrue_confirm);
        findViewById(R.id.pictrueconfirm_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String path = getIntent().getStringExtra("imagepath");
        if (!TextUtils.isEmpty(path)) {
            ((ImageView) findViewById(R.id.pictrueconfirm_image)).setImageBitmap(decode(path));
        }
    }

    /**
     * Halves the size until the longer side fits MAX_SIDE, so a camera photo does not fill the
     * memory. Null when the file is not an image.
     */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
