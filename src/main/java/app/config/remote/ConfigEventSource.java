/*
 * Keeps the current remote config in memory, saves it encrypted to a file and notifies listeners
 * when it changes. requestConfig only queues a POST into a shared sending buffer. The reply comes
 * back through m, which parses it and passes the result to updateConfig, while failures reach d
 * and are just logged. updateConfig holds this object's monitor and then takes lock inside
 * saveConfig, so new code should keep that order.
 */
package app.config.remote;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.google.android.play.core.assetpacks.w_2;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;
import games.my.mrgs.internal.c0;
import games.my.mrgs.internal.g_2;
import games.my.mrgs.utils.MRGSJson;

import app.tornerio.MrgsCrypto;

import util.StringUtils;

import http.client.RequestBody;
import http.client.ServiceApi;
import http.client.TransferRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigEventSource extends ConfigRegistry implements MRGSTransferManager.b_2 {

    public volatile RemoteConfig config = null;
    public final w_2 lock = new w_2();
    public final ArrayList<ConfigListener> listeners = new ArrayList<>();

    @Override
    public RemoteConfig getConfig() {
        // Double-checked read: once a config is set the fast path skips locking, and the second
        // check under the monitor keeps two threads from both calling lock.k().
        if (config != null) {
            return config;
        } else {
            synchronized (this) {
                if (config == null) {
                    config = lock.k();
                }
                return config;
            }
        }
    }

    /**
     * Save encrypted config json to file
     */
    public void saveConfig() {
        // Does nothing while no config exists; otherwise the file holds Base64 text of
        // originalJson encrypted with the bytes of w_2.l(w_2.i).
        if (config != null) {
            synchronized (lock) {
                byte[] data = Base64.encodeToString(MrgsCrypto.encryptSafe(config.originalJson.getBytes(), w_2.l(w_2.i).getBytes()), Base64.DEFAULT).getBytes();
                StringUtils.writeFile(StringUtils.getStorageDir() + "mrgs.remote_config.ini", data);
            }
        }
    }

    @Override
    public void d(MRGSMap request, String message, MRGSMap params) {
        MRGSLog.vp("d update config, failed: " + message);
    }

    public void updateConfig(@NonNull RemoteConfig newConfig) {
        synchronized (this) {
            config = newConfig;
            saveConfig();
            if (this.config != null) {
                // Iterates over a copy so a listener that adds or removes listeners during its
                // callback does not cause a ConcurrentModificationException.
                for (ConfigListener listener : new ArrayList<>(listeners)) {
                    listener.onConfigUpdated(this.config);
                }
            }
        }
    }

    public boolean mobTrackingEnabled = false;

    /**
     * Queues a config request to the sending buffer.
     */
    public void requestConfig() {
        ServiceApi api = c0.j;
        boolean trackingEnabled = mobTrackingEnabled;
        try {
            JSONObject body = new JSONObject();
            body.put("mobTrackingEnabled", trackingEnabled ? 1 : 0);
            TransferRequest.Builder builder = new TransferRequest.Builder();
            g_2 urls = api.urls;
            String appId = api.appId;
            // For example, an appId of 42 turns the path part into api/42/config, appended to
            // whatever urls.b() returns.
            builder.setUrl((urls.b() + "api/{app_id}/config").replace("{app_id}", appId));
            RequestBody requestBody = TransferRequest.BodyFactory.create(MediaType.APPLICATION_JSON, body.toString());
            builder.setMethod(Method.POST, requestBody);
            TransferRequest request = builder.build();
            ArrayList sendingBuffer = c0.f;
            // The buffer is a shared list, so it is locked while adding; the request is only
            // queued here, not sent.
            synchronized (sendingBuffer) {
                sendingBuffer.add(request);
                MRGSLog.d("addToSendingBufferReadyObject: " + sendingBuffer.size());
            }
        } catch (Exception e) {
            // Any failure while building the request, JSONException included, is logged and
            // swallowed, so callers get no signal that nothing was queued.
            MRGSLog.error("MRGServiceApi#config, exception: " + e);
        }
    }

    @Override
    public void m(MRGSMap request, String responseBody) {
        MRGSMap responseMap = MRGSJson.mapWithString(responseBody);
        // A reply without a non-null action value is ignored silently, and d is not called in that
        // case.
        if (responseMap != null && responseMap.valueForKey("action") != null) {
            if (!responseMap.containsKey("response")) {
                d(null, "response is null", request);
                return;
            }
            // A missing or empty response object is reported through d with the original request
            // map, and parse errors go the same way, so updateConfig only runs for a parsed
            // config.
            MRGSMap response = (MRGSMap) responseMap.get("response");
            if (response == null || response.isEmpty()) {
                d(null, "response is null", request);
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(response.asJsonString());
                RemoteConfig remoteConfig = new RemoteConfig(jsonObject);
                updateConfig(remoteConfig);
                MRGSLog.vp("d update config, successful: " + remoteConfig.originalJson);
            } catch (JSONException e) {
                d(null, e.getMessage(), request);
            }
        }
    }

}
