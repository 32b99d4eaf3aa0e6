// Stand-in for the Tapjoy SDK's content screen: the placement's content in a web view; a tapped
// link counts as a click.
package com.tapjoy;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TJAdUnitActivity extends Activity {
    static TJPlacement showing;
    private TJPlacement placement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        placement = showing;
        showing = null;
        if (placement == null) {
            finish();
            return;
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                placement.listener.onClick(placement);
                return true;
            }
        });
        webView.loadDataWithBaseURL(TapjoyConnectCore.getInstance().getPlacementURL(), placement.content, "text/html", "utf-8", null);
        setContentView(webView);
        TapjoyConnectCore.getInstance().setViewOpen(true);
        placement.content = null;
        placement.listener.onContentShow(placement);
    }

    @Override
    protected void onDestroy() {
        if (placement != null) {
            TapjoyConnectCore.getInstance().setViewOpen(false);
            placement.listener.onContentDismiss(placement);
            placement = null;
        }
        super.onDestroy();
    }
}
