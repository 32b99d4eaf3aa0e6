/*
 * Static helpers that move values between raw maps and JSON for the tracker. Typed reads turn a
 * wrong runtime type into null, and put drops a null key or value. fillParams copies the top-level
 * entries of a JSON string into a map through that put. The three private methods parse JSON text
 * into maps with MRGSJson.toHashMap and forward them to MRGSTracker, logging instead of throwing
 * on bad input.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;

import util.StringUtils;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.MRGSJson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class TrackerUtils {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Float getFloat(@NonNull String key, @NonNull Map params) {
        try {
            return (Float) params.get(key);
        } catch (ClassCastException e) {
            return null;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Integer getInt(@NonNull String key, @NonNull Map params) {
        try {
            return (Integer) params.get(key);
        } catch (ClassCastException e) {
            return null;
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static String getString(@NonNull String key, @NonNull Map params) {
        try {
            return (String) params.get(key);
        } catch (ClassCastException e) {
            return null;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void put(String key, Object value, @NonNull Map params) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** put with the value first, as the event's slots call it. */
    public static void putParam(Object value, String key, @NonNull Map params) {
        put(key, value, params);
    }

    public static void putJsonParams(String json, @NonNull HashMap params) {
        fillParams(json, params);
    }

    /**
     * Returns silently on empty text; on unparsable text it logs and leaves params unchanged. Each
     * key is copied on its own, so a failing key is logged and skipped while the rest still go in,
     * overwriting entries with the same names.
     */
    public static void fillParams(String json, @NonNull HashMap params) {
        if (StringUtils.isEmpty(json)) return;

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker optParams, failed: " + e);
        }
        if (jsonObject == null) return;

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // A JSON null arrives as a non-null marker object, so put stores it instead of
                // skipping it.
                Object value = jsonObject.get(key);
                put(key, value, params);
            } catch (JSONException e) {
                MRGSLog.error("MRGSTracker optParams, skip key: " + key + " cause: " + e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void setDefaultEventParameters(@NonNull String parametersJson) {
        try {
            final JSONObject jsonObject = new JSONObject(parametersJson);
            final Map<String, Object> parameters = MRGSJson.toHashMap(jsonObject);
            MRGSTracker.setDefaultEventParameters(parameters);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker#setDefaultEventParameters failed, cause: " + e);
        }
    }


    private static void trackAdRevenue(@NonNull String network, @NonNull String mediator,
                                       @NonNull String currencyCode, double revenue, String customParams) {
        // Empty custom text uses the overload without params; otherwise the text must parse as a
        // JSON object. Any error, including one thrown by MRGSTracker, is caught and logged.
        if (StringUtils.isEmpty(customParams)) {
            MRGSTracker.trackAdRevenue(network, mediator, revenue, currencyCode);
            return;
        }

        try {
            JSONObject customObject = new JSONObject(customParams);
            Map customMap = MRGSJson.toHashMap(customObject);

            //noinspection unchecked
            MRGSTracker.trackAdRevenue(network, mediator, revenue, currencyCode, customMap);
        } catch (Throwable e) {
            MRGSLog.error("MRGSTracker#trackAdRevenue failed, cause: " + e);
        }
    }

    private static void trackEvent(@NonNull String eventName, String eventParams) {
        // Empty params send the event with null params. Unparsable text is logged and the event is
        // not sent at all.
        if (StringUtils.isEmpty(eventParams)) {
            MRGSTracker.trackEvent(eventName, null);
            return;
        }

        try {
            JSONObject params = new JSONObject(eventParams);

            //noinspection unchecked
            MRGSTracker.trackEvent(eventName, MRGSJson.toHashMap(params));
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker#trackEvent failed, cause: " + e);
        }
    }

    // Utility class; not meant to be instantiated.
    public TrackerUtils() {
        // throw null raises a NullPointerException, so every attempt to construct fails.
        throw null;
    }
}
