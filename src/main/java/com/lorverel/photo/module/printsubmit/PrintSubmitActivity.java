/*
 * Displays the name of the print item passed as a serialized PrintPayBean, and its image only when
 * the bean carries a non-empty url; the back control finishes the activity.
 */
package com.lorverel.photo.module.printsubmit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorverel.photo.R;
import com.lorverel.photo.bean.pay.PrintPayBean;

/**
 * 冲印提交：shows the photo and name of the "printpay_bean" extra.
 */
public class PrintSubmitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_submit);
        findViewById(R.id.printsubmit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without the extra the screen stays as laid out, and back still works because its
        // listener is set before this check.
        PrintPayBean bean = (PrintPayBean) getIntent().getSerializableExtra("printpay_bean");
        if (bean == null) {
            return;
        }
        ((TextView) findViewById(R.id.printsubmit_name)).setText(bean.getPhotoname());
        // The order detail passes no url, only the name.
        if (!TextUtils.isEmpty(bean.getUrl())) {
            ((SimpleDraweeView) findViewById(R.id.printsubmit_image)).setImageURI(bean.getUrl());
        }
    }
}
