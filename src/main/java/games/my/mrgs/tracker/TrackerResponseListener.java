package games.my.mrgs.tracker;

import org.json.JSONException;
import org.json.JSONObject;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.utils.optional.Consumer;

/**
 * Completes a tracker event with the device id, the current user and the event time, then hands
 * it on.
 */
public final class TrackerResponseListener implements MRGSDevice.CallbackOpenUDID {
    private final JSONObject event;
    private final Consumer<JSONObject> next;

    public TrackerResponseListener(JSONObject event, Consumer<JSONObject> next) {
        this.event = event;
        this.next = next;
    }

    @Override
    public void result(String openUdid) {
        try {
            event.put("openUDID", openUdid);
            event.putOpt("userId", MRGSUsers.getInstance().getCurrentUserId());
            event.put("eventTime", System.currentTimeMillis() / 1000L);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker couldn't complete event, cause: " + e);
        }
        next.accept(event);
    }
}
