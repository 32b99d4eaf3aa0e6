/*
 * Stand-in for a merged helper class: the form that the MRGS remote config builds from its
 * "weldedor" section, which keeps that section for the mediation bridge to read.
 */
package app.dispatch2;

import org.json.JSONObject;

public final class TaggedDispatcher {
    public final JSONObject payload;

    public TaggedDispatcher(JSONObject payload) {
        this.payload = payload;
    }
}
