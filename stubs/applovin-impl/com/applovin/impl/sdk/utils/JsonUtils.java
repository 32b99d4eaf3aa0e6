// Stand-in for the AppLovin SDK's JSON readers: a value of the expected type, else the fallback.
package com.applovin.impl.sdk.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    public static String getString(JSONObject json, String key, String fallback) {
        Object value = json == null ? null : json.opt(key);
        return value instanceof String ? (String) value : fallback;
    }

    public static List getList(JSONObject json, String key, List fallback) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        if (array == null) {
            return fallback;
        }
        List<Object> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            list.add(array.opt(i));
        }
        return list;
    }
}
