package games.my.mrgs.tracker;

import org.json.JSONException;
import org.json.JSONObject;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;

/**
 * The background part of MRGSTracker's deprecated calls, by kind: 0 turns an MRGSTrackerEvent
 * into JSON for its own endpoint, 1 a user profile for "event/userProfile/". Either is completed
 * with the device id and queued in the tracker.
 */
final class BackgroundTrackTask implements Runnable {
    private final EventTracker2 tracker;
    private final Object item;
    private final int kind;

    BackgroundTrackTask(EventTracker2 tracker, Object item, int kind) {
        this.tracker = tracker;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            JSONObject json;
            String endpoint;
            if (kind == 0) {
                MRGSTrackerEvent event = (MRGSTrackerEvent) item;
                json = event.toJson();
                endpoint = event.endpoint;
            } else {
                json = ((MRGSTrackerUserProfile) item).toJson();
                endpoint = "event/userProfile/";
            }
            MRGSDevice.getInstance().getOpenUDID(new TrackerResponseListener(json, new AssetFileReader(tracker, endpoint, 0)));
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker trackEvent(" + item.getClass().getSimpleName() + ") failed, cause: " + e);
        }
    }
}
