/*
 * Fluent builder that collects key-value pairs in a concurrent map and writes them out as one JSON
 * object string.
 */
package com.bytedance.sdk.component.jsbridge;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonParams {

    private final Map<String, Object> params;

    private JsonParams() {
        this.params = new ConcurrentHashMap<>();
    }

    public static JsonParams create() {
        return new JsonParams();
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            // On failure the error is reported and an empty string is returned instead of partial
            // JSON.
            com.bytedance.sdk.openadsdk.monitor.ExceptionReporter.report(e, "", "", "", 37);
        }
        return "";
    }

    public JsonParams put(String key, Object value) {
        // A pair with a null or empty key or a null value is skipped silently, and a repeated key
        // overwrites the earlier value.
        if (!TextUtils.isEmpty(key) && value != null) {
            params.put(key, value);
        }
        return this;
    }
}
