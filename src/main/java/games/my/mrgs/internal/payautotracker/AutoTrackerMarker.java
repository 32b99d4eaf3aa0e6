package games.my.mrgs.internal.payautotracker;

/**
 * A product snapshot sent with a purchase to validate.
 */
public interface AutoTrackerMarker {
    org.json.JSONObject toJson();
}
