// Stand-in for the Tapjoy SDK's connect core: it posts the held connect request (ReportPayload)
// through the held HttpRequest to the connect service, whose answer names the placement service.
// The service URL comes from the connect flag TJC_OPTION_SERVICE_URL, else from
// setDefaultServiceURL (the start and the tests point it at the loopback stand-in server).
package com.tapjoy;

import android.content.Context;

import app.tapjoy.connect.ConnectRequest;
import app.tapjoy.connect.ContentResponse;
import app.tapjoy.connect.HttpRequest;
import app.tapjoy.connect.ObservableHub;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class TapjoyConnectCore {
    public static final String SERVICE_URL_FLAG = "TJC_OPTION_SERVICE_URL";
    private static final TapjoyConnectCore INSTANCE = new TapjoyConnectCore();
    private static volatile String defaultServiceURL = "https://connect.tapjoy.com/";
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private volatile Context context;
    private volatile String sdkKey;
    private volatile String hostURL = defaultServiceURL;
    private volatile String placementURL;
    private volatile String customParameter;
    private volatile boolean connected;
    private volatile boolean viewOpen;

    private TapjoyConnectCore() {
    }

    public static TapjoyConnectCore getInstance() {
        return INSTANCE;
    }

    public static void setDefaultServiceURL(String url) {
        defaultServiceURL = url.endsWith("/") ? url : url + "/";
    }

    public Context getContext() {
        return context;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getHostURL() {
        return hostURL;
    }

    public String getPlacementURL() {
        return placementURL;
    }

    public String getCustomParameter() {
        return customParameter;
    }

    public void setCustomParameter(String customParameter) {
        this.customParameter = customParameter;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isViewOpen() {
        return viewOpen;
    }

    void setViewOpen(boolean open) {
        viewOpen = open;
    }

    public void requestTapjoyConnect(Context context, String sdkKey, Hashtable flags, TJConnectListener listener)
            throws TapjoyException {
        if (!sdkKey.matches("[A-Za-z0-9+/=_.\\-]+")) {
            throw new TapjoyIntegrationException("The SDK key is not valid: " + sdkKey);
        }
        this.context = context.getApplicationContext();
        this.sdkKey = sdkKey;
        Object url = flags == null ? null : flags.get(SERVICE_URL_FLAG);
        String host = url == null ? defaultServiceURL : url.toString();
        hostURL = host.endsWith("/") ? host : host + "/";
        Object userId = flags == null ? null : flags.get("TJC_OPTION_USER_ID");
        if (userId != null) {
            TJUser.setUserId(userId.toString());
        }
        executor.execute(() -> connect(listener));
    }

    private void connect(TJConnectListener listener) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Tapjoy-SDK-Key", sdkKey);
        ContentResponse response = HttpRequest.INSTANCE.postJson(hostURL + "api/connect/v3", headers,
                new ConnectRequest().toJson().toString());
        if (response.getStatus() != 200 || response.getContent() == null) {
            fail(listener, response.getStatus(), "Connect failed: " + response.getContent());
            return;
        }
        try {
            JSONObject answer = new JSONObject(response.getContent());
            placementURL = answer.getString("placement_url");
            String warning = answer.optString("warning");
            connected = true;
            ObservableHub.connectResultHub.notifyObservers(warning.isEmpty() ? Boolean.TRUE : warning);
            if (warning.isEmpty()) {
                listener.onConnectSuccess();
            } else {
                listener.onConnectWarning(answer.optInt("warning_code"), warning);
            }
        } catch (JSONException e) {
            fail(listener, response.getStatus(), "Connect answer unreadable: " + e.getMessage());
        }
    }

    private void fail(TJConnectListener listener, int code, String message) {
        TapjoyLog.e(message);
        ObservableHub.connectResultHub.notifyObservers(Boolean.FALSE);
        listener.onConnectFailure(code, message);
    }
}
