/*
 * Base for reporters that forward an event and its parameter map to the shared tracker, stamped
 * with the current wall-clock time in milliseconds.
 */
package app.adunit.events;

import com.ironsource.mediationsdk.adunit.events.b_2;
import com.ironsource.mediationsdk.adunit.events.d;

import java.util.HashMap;

public abstract class EventReporter {

    public final d tracker;

    public EventReporter(d tracker) {
        this.tracker = tracker;
    }

    public final void report(b_2 event, HashMap<String, Object> params) {
        tracker.a(event, params, System.currentTimeMillis());
    }

}
