// Stand-in for the Pangle SDK's bridge answer format: {"code": 1, "data": ...} for a result,
// {"code": 0, "msg": ...} for an error, with the configured fields added.
package com.bytedance.sdk.component.jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

final class ResponseBuilder {
    private static JSONObject extra = new JSONObject();

    private ResponseBuilder() {
    }

    static void build(JSONObject config) {
        extra = config == null ? new JSONObject() : config;
    }

    /** The answer of a call that is answered later, or not at all. */
    static String build() {
        return null;
    }

    static String build(String json, boolean valid) {
        try {
            return base(1).put("data", new JSONObject(json)).put("valid", valid).toString();
        } catch (JSONException e) {
            return build(e);
        }
    }

    static String build(Throwable error) {
        try {
            return base(0).put("msg", error == null ? "cancelled" : String.valueOf(error.getMessage())).toString();
        } catch (JSONException e) {
            return "{\"code\":0}";
        }
    }

    private static JSONObject base(int code) throws JSONException {
        JSONObject json = new JSONObject(extra.toString());
        return json.put("code", code);
    }
}
