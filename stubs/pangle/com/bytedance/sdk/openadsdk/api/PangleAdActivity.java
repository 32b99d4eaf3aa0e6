// Stand-in for the Pangle SDK's full-screen ad screen: the creative in a web view.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class PangleAdActivity extends Activity {
    static PAGFullScreenAd showing;
    WebView webView;
    private PAGFullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = showing;
        showing = null;
        if (ad == null) {
            finish();
            return;
        }
        webView = new WebView(this);
        setContentView(webView);
        ad.attach(this);
    }

    @Override
    protected void onDestroy() {
        if (ad != null) {
            ad.detach();
            ad = null;
        }
        super.onDestroy();
    }
}
