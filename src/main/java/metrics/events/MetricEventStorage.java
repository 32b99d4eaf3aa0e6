/*
 * Reads the event counter kept in the app's private shared preferences file. getCount returns 0
 * when no count has been stored.
 */
package metrics.events;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

public final class MetricEventStorage {

    private static final String SHARED_PREFERENCES_EVENTS = "mrgs_metric_event_storage";
    private static final String EVENTS_COUNTER = "count";

    public final Context context;

    public MetricEventStorage(@NonNull Context context) {
        this.context = context;
    }

    @WorkerThread
    public final synchronized int getCount() {
        SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES_EVENTS, Context.MODE_PRIVATE);
        return prefs.getInt(EVENTS_COUNTER, 0);
    }

}
