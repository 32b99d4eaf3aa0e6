// Stand-in for the rest of the Pangle SDK's JS bridge: what a bridge is built from.
package com.bytedance.sdk.component.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

public final class BridgeConfig {
    final WebView webView;
    BridgeCore core;
    BridgeFilter filter = new BridgeFilter();
    /** Fields added to every response. */
    JSONObject responseConfig = new JSONObject();
    JsonCodec codec = JsonCodec.create(new JsonSerializer.GsonSerializer());
    JsbEnvironment environment = new JsbEnvironment(null);
    /** The name the page reaches the bridge under. */
    String jsObjectName = "JSBridge";

    BridgeConfig(WebView webView) {
        this.webView = webView;
    }

    public BridgeConfig setJsObjectName(String name) {
        jsObjectName = name;
        return this;
    }

    public BridgeConfig setEnvironment(JsbEnvironment environment) {
        this.environment = environment;
        return this;
    }

    public BridgeConfig setResponseConfig(JSONObject fields) {
        responseConfig = fields;
        return this;
    }

    public JsBridge build() {
        return new JsBridge(this);
    }
}
