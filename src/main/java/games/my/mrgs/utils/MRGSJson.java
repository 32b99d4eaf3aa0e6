package games.my.mrgs.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSList;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.StringUtils;

public class MRGSJson {

    public static Object convertToJson(Object object)
            throws JSONException {
        // MRGSMap and MRGSList are converted recursively, with keys taken from toString. Anything
        // else, null included, is returned unchanged.
        if (object instanceof MRGSMap) {
            JSONObject jo = new JSONObject();
            MRGSMap mo = (MRGSMap)object;
            for (Object key: mo.keySet()) {
                Object value = convertToJson(mo.get(key));
                jo.put(key.toString(), value);
            }
            return jo;
        } else if(object instanceof MRGSList) {
            JSONArray ja = new JSONArray();
            MRGSList mo = (MRGSList)object;
            for (Object obj : mo) {
                ja.put(convertToJson(obj));
            }
            return ja;
        } else {
            return object;
        }
    }

    public static Object convertFromJson(Object json) throws JSONException {
        // JSONObject.NULL becomes Java null, so JSON nulls read back as null entries in lists and
        // maps.
        if (json == JSONObject.NULL) {
            return null;
        } else if(json instanceof JSONObject) {
            return toMap((JSONObject)json);
        } else if(json instanceof JSONArray) {
            return toList((JSONArray)json);
        } else {
            return json;
        }
    }

    /**
     * Throws JSONException when the key is missing or its value is not an object.
     */
    public static MRGSMap getMap(JSONObject request, String key) throws JSONException {
        JSONObject object = request.getJSONObject(key);
        return toMap(object);
    }

    public static boolean isEmptyObject(JSONObject object) {
        // names() is null for an object with no keys, so {} counts as empty.
        return object.names() == null;
    }

    /**
     * Parse the string with list and create MRGSList.
     * @param listString List as string
     * @return MRGSList if parsing successful, otherwise null
     */
    @Nullable
    public static MRGSList listWithString(String listString) {
        try {
            if (false) {
                throw (IOException) null;
            }
            MRGSList list = null;
            try {
                // Malformed input, including an empty string, is logged and yields null rather
                // than an exception.
                list = toList(new JSONArray(listString));
            } catch (JSONException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
            return list;
        } catch (IOException e) {
            MRGSLog.error("Error create list from json string");
            Log.e("MRGService", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Parse the string with dictionary and create MRGSMap object.
     * @param mapString Map as string
     * @return MRGSMap if parsing successful, otherwise null
     */
    public static MRGSMap mapWithString(String mapString) {

        // Input that StringUtils.isEmpty accepts returns null without parsing. Malformed JSON is
        // logged and also yields null.
        if (StringUtils.isEmpty(mapString)) {
            return null;
        }
        try {
            if (false) {
                throw (IOException) null;
            }
            MRGSMap map = null;
            try {
                map = toMap(new JSONObject(mapString));
            } catch (JSONException e) {
                Log.e("MRGService", e.getMessage(), e);
            }
            return map;
        } catch (IOException e) {
            MRGSLog.error("Error create map from json string");
            Log.e("MRGService", e.getMessage(), e);
        }
        return null;
    }

    /**
     * This method will do the same as JSONObject#optString(String name, String fallback),
     * but in case when the value is null it will not return "null" string but will return fallback.
     *
     * @param json the JSONObject
     * @param name the JSON object key
     *
     * @return the JSON string if it exist, otherwise an empty string
     */
    @NonNull
    public static String optString(@NonNull final JSONObject json, @Nullable final String name) {
        return optString(json, name, "");
    }

    /**
     * This method will do the same as JSONObject#optString(String name, String fallback),
     * but in case when the value is null it will not return "null" string but will return fallback.
     *
     * @param json the JSONObject
     * @param name the JSON object key
     * @param fallback the default String
     *
     * @return the JSON string if it exist, otherwise the value of fallback
     */
    @NonNull
    public static String optString(@NonNull final JSONObject json, @Nullable final String name, @NonNull final String fallback) {
        // isNull is true for a missing key and for JSON null, so both give the fallback. For
        // {"a":null} this returns the fallback, not the text "null".
        if (json.isNull(name)) {
            return fallback;
        }
        return json.optString(name, fallback);
    }

    /**
     * Create the JSON string with given list.
     * @param object List object
     * @return JSON string
     */
    public static String stringWithList(MRGSList object) {
        // A JSONException is logged and null is returned.
        try {
            return convertToJson(object).toString();
        } catch (JSONException e) {
            MRGSLog.error("Error create JSON string");
            Log.e("MRGService", e.getMessage(), e);
        }
        return null;
    }

    /**
     * Create the JSON string with given map.
     * @param object Map object
     * @return JSON string
     */
    public static String stringWithMap(MRGSMap object) {
        // A JSONException is logged and null is returned.
        try {
            return convertToJson(object).toString();
        } catch (JSONException e) {
            MRGSLog.error("Error create JSON string");
            Log.e("MRGService", e.getMessage(), e);
        }
        return null;
    }

    public static Object toJSON(Object object) throws JSONException {
        // Maps are converted recursively. Iterable elements are put as they are, so a Map nested
        // inside a list is not turned into a JSONObject here, unlike in convertToJson.
        if (object instanceof Map) {
            JSONObject json = new JSONObject();
            Map map = (Map) object;
            for (Object key : map.keySet()) {
                json.put(key.toString(), toJSON(map.get(key)));
            }
            return json;
        } else if (object instanceof Iterable) {
            JSONArray json = new JSONArray();
            for (Object value : ((Iterable)object)) {
                json.put(value);
            }
            return json;
        } else {
            return object;
        }
    }

    /**
     * Element order is kept. Nested objects and arrays are converted recursively.
     */
    public static MRGSList toList(JSONArray array) throws JSONException {
        MRGSList list = new MRGSList();
        for (int i = 0; i < array.length(); i++) {
            list.add(convertFromJson(array.get(i)));
        }
        return list;
    }

    /**
     * Same walk as toMap, but it returns a plain HashMap. Nested values are still converted to
     * MRGSMap and MRGSList.
     */
    public static Map<String, Object> toHashMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator keys = object.keys();
        while(keys.hasNext()){
            String key = (String)keys.next();
            Object value = object.get(key);
            map.put(key, convertFromJson(value));
        }
        return map;
    }

    /**
     * Each key is read with get, so values are converted through convertFromJson. A JSON null is
     * stored as null.
     */
    public static MRGSMap toMap(JSONObject object) throws JSONException {
        MRGSMap map = new MRGSMap();

        Iterator keys = object.keys();
        while(keys.hasNext()){
            String key = (String)keys.next();
            Object value = object.get(key);
            map.put(key, convertFromJson(value));
        }
        return map;
    }

}
