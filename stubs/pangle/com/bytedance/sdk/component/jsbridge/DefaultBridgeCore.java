// Stand-in for the Pangle SDK's web view transport: the page calls
// window.<name>.invokeMethod(JSON), and answers come back through
// window.<name>._handleMessageFromApp({"__msg_type": "callback", "__callback_id": id, "__params": answer}).
package com.bytedance.sdk.component.jsbridge;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

final class DefaultBridgeCore extends BridgeCore {
    private WebView webView;
    private String name;

    @Override
    protected void onAttach(BridgeConfig config) {
        webView = config.webView;
        name = config.jsObjectName;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, name);
    }

    @JavascriptInterface
    public void invokeMethod(String message) {
        call(message);
    }

    @Override
    void respond(String response, JsbRequest request) {
        if (response == null || request.callbackId == null || webView == null) {
            return;
        }
        String message;
        try {
            message = new JSONObject().put("__msg_type", "callback").put("__callback_id", request.callbackId)
                    .put("__params", new JSONObject(response)).toString();
        } catch (Exception e) {
            return;
        }
        final String script = "javascript:window." + name + " && " + name + "._handleMessageFromApp(" + message + ")";
        main.post(() -> {
            if (webView != null) {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    @Override
    void destroy() {
        super.destroy();
        webView.removeJavascriptInterface(name);
        webView = null;
    }
}
