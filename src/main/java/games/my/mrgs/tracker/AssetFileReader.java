package games.my.mrgs.tracker;

import org.json.JSONObject;

import games.my.mrgs.utils.optional.Consumer;

/**
 * Puts a completed event into the tracker's queue for its endpoint.
 */
public final class AssetFileReader implements Consumer<JSONObject> {
    private final EventTracker2 tracker;
    private final String endpoint;

    public AssetFileReader(EventTracker2 tracker, String endpoint, int kind) {
        this.tracker = tracker;
        this.endpoint = endpoint;
    }

    @Override
    public void accept(JSONObject event) {
        tracker.queueEvent(endpoint, event);
    }
}
