// Stand-in for the Pangle SDK's JS bridge call: the function, its JSON arguments and the id the
// answer goes back under.
package com.bytedance.sdk.component.jsbridge;

import org.json.JSONObject;

final class JsbRequest {
    final String name;
    final String args;
    final String callbackId;

    JsbRequest(String name, String args, String callbackId) {
        this.name = name;
        this.args = args;
        this.callbackId = callbackId;
    }

    /** {"func": name, "params": {...}, "__callback_id": id}; params default to an empty object. */
    static JsbRequest parse(String message) throws org.json.JSONException {
        JSONObject json = new JSONObject(message);
        JSONObject params = json.optJSONObject("params");
        return new JsbRequest(json.getString("func"), params == null ? "{}" : params.toString(),
                json.optString("__callback_id", null));
    }

    @Override
    public String toString() {
        return "JsbRequest{" + name + ", " + callbackId + ", " + args + "}";
    }
}
