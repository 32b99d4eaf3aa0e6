/*
 * Stand-in for a merged helper Runnable: the form that the MRGS tracker creates, kind 8, which
 * turns one tracked event into JSON (the context parameters, then the event's own, then its name),
 * completes it with the device id and hands it to the tracker's StatEventConsumer, which queues it
 * for its endpoint and tells the stat event listener about "mrgs:stat" events.
 */
package androidx.work.impl;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.tracker.EventTracker2;
import games.my.mrgs.tracker.StatEventConsumer;
import games.my.mrgs.tracker.TrackerResponseListener;

public final class d_2 implements Runnable {
    private final EventTracker2 tracker;
    private final String endpoint;
    private final String eventName;
    private final Map contextParams;
    private final Map eventParams;

    public d_2(Object tracker, Object endpoint, Object eventName, Object contextParams, Object eventParams, int kind) {
        this.tracker = (EventTracker2) tracker;
        this.endpoint = (String) endpoint;
        this.eventName = (String) eventName;
        this.contextParams = (Map) contextParams;
        this.eventParams = (Map) eventParams;
    }

    @Override
    public void run() {
        JSONObject event = new JSONObject();
        try {
            if (contextParams != null) {
                for (Object entry : contextParams.entrySet()) {
                    event.put(String.valueOf(((Map.Entry) entry).getKey()), ((Map.Entry) entry).getValue());
                }
            }
            if (eventParams != null) {
                for (Object entry : eventParams.entrySet()) {
                    event.put(String.valueOf(((Map.Entry) entry).getKey()), ((Map.Entry) entry).getValue());
                }
            }
            event.put("eventName", eventName);
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker trackEvent failed, cause: " + e);
            return;
        }
        MRGSDevice.getInstance().getOpenUDID(new TrackerResponseListener(event, (games.my.mrgs.utils.optional.Consumer) new StatEventConsumer(0, tracker, endpoint, eventName)));
    }
}
