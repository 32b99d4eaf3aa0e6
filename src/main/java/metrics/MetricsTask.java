/*
 * Records one metric event. After getOpenUDID returns the device id, DeviceInfoCallback enriches
 * the event, and this consumer appends it to the stored JSON array and then asks the manager
 * whether a flush is due.
 */
package metrics;

import android.content.Context;
import android.content.SharedPreferences;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.utils.optional.Consumer;

import org.json.JSONArray;
import org.json.JSONException;

public final class MetricsTask implements Runnable {
    public final MetricEvent event;
    public final MetricsManager manager;

    public MetricsTask(MetricsManager manager, MetricEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        MRGSDevice.getInstance().getOpenUDID(new DeviceInfoCallback(event, new Consumer() {
            @Override
            public final void accept(Object newEvent) {
                final MetricEvent addedEvent = (MetricEvent) newEvent;
                final MetricsStorage storage = manager.storage;

                synchronized (storage) {
                    final SharedPreferences preferences = storage.context.getSharedPreferences(
                            "mrgs_metric_event_storage", Context.MODE_PRIVATE);
                    // The read, append and write stay under the storage lock, so a concurrent
                    // flush cannot clear the buffer in between and lose events.
                    final String prefValue = preferences.getString("events", "[]");
                    JSONArray events;

                    try {
                        events = new JSONArray(prefValue);
                    } catch (JSONException e) {
                        events = new JSONArray();
                    }

                    try {
                        events.put(addedEvent.toJson());
                        // apply updates the in-memory preferences at once and writes to disk
                        // later, so flushIfDue already sees the new count.
                        storage.context.getSharedPreferences("mrgs_metric_event_storage", Context.MODE_PRIVATE)
                                .edit()
                                .putString("events", events.toString())
                                .putInt("count", events.length())
                                .apply();
                    } catch (JSONException e) {
                        MRGSLog.vp("MRGSMetrics addEvent failed, cause: " + e);
                    }
                }
                // Called after the lock is released, because flushIfDue takes the manager lock
                // first and then the storage lock.
                manager.flushIfDue();
            }
        }));
    }
}
