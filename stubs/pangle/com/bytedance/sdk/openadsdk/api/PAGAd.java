// Stand-in for the Pangle SDK's loaded ad. With no ad server, a request without markup is filled
// with a page made for its placement; the page talks to the SDK through the held JS bridge
// ("adInfo", "click", "close").
package com.bytedance.sdk.openadsdk.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.sdk.component.jsbridge.AsyncHandler;
import com.bytedance.sdk.component.jsbridge.JsBridge;
import com.bytedance.sdk.component.jsbridge.SyncHandler;
import com.bytedance.sdk.component.ufm.task.PrioritizedTask;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorCode;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class PAGAd {
    protected final String placementId;
    protected final String adId = UUID.randomUUID().toString();
    protected final String markup;
    private final Map<String, Object> mediaExtraInfo = new HashMap<>();
    protected PAGAdInteractionListener listener;
    private JsBridge bridge;

    protected PAGAd(String placementId, PAGRequest request) {
        this.placementId = placementId;
        String adString = request == null ? null : request.getAdString();
        this.markup = TextUtils.isEmpty(adString) ? page(placementId) : adString;
        if (!TextUtils.isEmpty(adString)) {
            mediaExtraInfo.put("price", priceOf(adString));
        }
    }

    /** Runs the load: the answer comes on the main thread, an error when init or placement is missing. */
    protected static <T extends PAGAd> void load(String placementId, Loader<T> loader) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!PAGSdk.isInitSuccess()) {
                loader.error(PAGErrorCode.SDK_NOT_INITIALIZED, "sdk is not initialized");
            } else if (TextUtils.isEmpty(placementId)) {
                loader.error(PAGErrorCode.INVALID_PLACEMENT, "placement id is empty");
            } else {
                loader.loaded(loader.make());
            }
        });
    }

    protected interface Loader<T> {
        T make();

        void loaded(T ad);

        void error(int code, String message);
    }

    public Map<String, Object> getMediaExtraInfo() {
        return mediaExtraInfo;
    }

    /** Tells the SDK that its bid won, at the price given; with no ad server, nobody is told. */
    public void win(Double price) {
    }

    /** Puts the creative in the web view and opens the bridge the page calls. */
    protected void render(WebView webView, Runnable close) {
        bridge = JsBridge.builder(webView).build();
        bridge.register("adInfo", new SyncHandler<JSONObject, JSONObject>() {
            @Override
            public JSONObject invoke(String name, JSONObject args, PrioritizedTask task) throws Exception {
                return new JSONObject().put("placement_id", placementId).put("ad_id", adId);
            }
        });
        bridge.register("click", () -> new AsyncHandler<JSONObject, JSONObject>() {
            @Override
            public void handle(JSONObject args, PrioritizedTask task) throws Exception {
                if (listener != null) {
                    listener.onAdClicked();
                }
                String url = args.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    Context context = webView.getContext();
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                resolve(new JSONObject().put("opened", !TextUtils.isEmpty(url)));
            }
        });
        bridge.register("close", new SyncHandler<JSONObject, JSONObject>() {
            @Override
            public JSONObject invoke(String name, JSONObject args, PrioritizedTask task) {
                close.run();
                return new JSONObject();
            }
        });
        webView.loadDataWithBaseURL("https://pangle.local/", markup, "text/html", "utf-8", null);
    }

    protected void release() {
        if (bridge != null) {
            bridge.release();
            bridge = null;
        }
    }

    private static Object priceOf(String adString) {
        try {
            return new JSONObject(adString).optDouble("price");
        } catch (Exception e) {
            return null;
        }
    }

    private static String page(String placementId) {
        return "<html><body><h1>Ad for " + TextUtils.htmlEncode(placementId) + "</h1>"
                + "<button onclick=\"call('click', {url: 'https://www.example.com/'})\">Install</button>"
                + "<button onclick=\"call('close', {})\">Close</button><script>"
                + "var n = 0; function call(f, p) { JSBridge.invokeMethod(JSON.stringify({func: f, params: p, __callback_id: 'cb' + (++n)})); }"
                + "call('adInfo', {});</script></body></html>";
    }
}
