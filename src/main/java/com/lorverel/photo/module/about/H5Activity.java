package com.lorverel.photo.module.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorverel.photo.R;

/**
 * Shows one web page: the url under "h5_activity_url" (a link or a bundled asset such as
 * file:///android_asset/agree.html) with the title under "h5_activity_title".
 */
public class H5Activity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        ((TextView) findViewById(R.id.h5_title)).setText(getIntent().getStringExtra("h5_activity_title"));
        findViewById(R.id.h5_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.h5_webview);
        // Links open inside this page instead of the system browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("h5_activity_url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
