/*
 * Stand-in for a merged helper class: the form that the MRGS remote config builds from its
 * "zoneplay" section, which keeps that section as it came.
 */
package com.google.firebase;

import org.json.JSONObject;

public final class b_2 {
    public final JSONObject payload;

    public b_2(JSONObject payload, int kind) {
        this.payload = payload;
    }
}
