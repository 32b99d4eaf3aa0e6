/*
 * Converts between JSON text and handler argument or result objects. It delegates to a pluggable
 * JsonSerializer, except for org.json types, which it handles directly. Both directions check that
 * the text is a single JSON object, and a mismatch throws only in debug mode; otherwise the text
 * passes through unchanged.
 */
package com.bytedance.sdk.component.jsbridge;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class JsonCodec {

    private JsonSerializer serializer;

    private JsonCodec(JsonSerializer serializer) {
        this.serializer = serializer;
    }

    public static JsonCodec create(JsonSerializer serializer) {
        return new JsonCodec(serializer);
    }

    public <T> T fromJson(final String jsonString, Type resultType) throws JSONException {
        // note: jsonString should not start with "["
        checkObjectFormat(jsonString);

        // A target of JSONObject or any of its subclasses is built directly from the text, and
        // every other type goes to the serializer.
        if (resultType.equals(JSONObject.class)
                || (resultType instanceof Class && JSONObject.class.isAssignableFrom((Class<?>) resultType))) {
            return (T) new JSONObject(jsonString);
        }
        return serializer.deserialize(jsonString, resultType);
    }

    public <T> String toJson(T value) {
        // A null result is sent as an empty object rather than as the literal null.
        if (value == null) {
            return "{}";
        }
        String jsonStr;
        if (value instanceof JSONObject || value instanceof JSONArray) {
            jsonStr = value.toString();
        } else {
            jsonStr = serializer.serialize(value);
        }
        checkObjectFormat(jsonStr);
        return jsonStr;
    }

    /**
     * Example: "[1,2]" fails the check because it starts with "[", while "{}" passes.
     */
    private static void checkObjectFormat(String jsonString) {
        if (!jsonString.startsWith("{") || !jsonString.endsWith("}")) {
            DebugAssert.throwIfDebug(new IllegalArgumentException(
                    "Param is not allowed to be List or JSONArray, rawString:\n " + jsonString));
        }
    }
}
