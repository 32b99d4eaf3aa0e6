/*
 * Exposes three methods to JavaScript in a WebView through @JavascriptInterface. Each one logs and
 * then hands a URL to PlayableAdsController.openStoreLink, which applies the readyToOpen gate.
 */
package app.ads;

import android.webkit.JavascriptInterface;

import games.my.mrgs.MRGSLog;

import util.StringUtils;

public final class JavascriptBridge {
    public final PlayableAdsController controller;

    public JavascriptBridge(PlayableAdsController controller) {
        this.controller = controller;
    }

    @JavascriptInterface
    public void onCTAClick() {
        MRGSLog.d("JavaScriptInterface onCTAClick");
        PlayableAdsController controller = this.controller;
        PlayableAdsController.openStoreLink(controller, controller.storeUrl);
    }

    @JavascriptInterface
    public void openStoreUrl() {
        MRGSLog.d("JavaScriptInterface openStoreUrl");
        PlayableAdsController controller = this.controller;
        PlayableAdsController.openStoreLink(controller, controller.storeUrl);
    }

    @JavascriptInterface
    public void open(String str) {
        MRGSLog.d("JavaScriptInterface open with url".concat(String.valueOf(str)));
        // open uses the page-supplied URL only when StringUtils.isValid accepts it, while the
        // other two methods always use the campaign's storeUrl.
        if (StringUtils.isValid(str)) {
            PlayableAdsController controller = this.controller;
            PlayableAdsController.openStoreLink(controller, str);
        }
    }
}
