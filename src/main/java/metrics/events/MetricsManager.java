/*
 * Lazily created, process-wide manager for stored metric events. flushIfDue triggers a flush once
 * five events are counted or the flush interval has passed. flushEvents runs only after the
 * service is initialized. It reads and resets the stored events under the storage lock, then hands
 * them with an s built from the session to a j callback for getOpenUDID. reportDeviceInfo gathers
 * user, country and device ids and also waits on getOpenUDID.
 */
package metrics.events;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.core.view.s;

import com.applovin.mediation.adapters.j;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.b0_2;
import games.my.mrgs.internal.h0_2;

import mrgs.device.DeviceIds;

import net.jalvovia.Session;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tornerio.MrgsCrypto;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class MetricsManager {

    /**
     * Five minutes expressed as 300 seconds, the amount flushIfDue adds to lastFlushTime.
     */
    public static final int FLUSH_INTERVAL = (int) TimeUnit.MINUTES.toSeconds(5L);

    public static volatile MetricsManager instance;

    /**
     * Starting at 0 means the first flushIfDue call finds the interval elapsed for any current
     * timestamp.
     */
    public volatile long lastFlushTime = 0L;
    public final MetricEventStorage storage;
    public final ExecutorService executor;

    public MetricsManager(@NonNull Context context) {
        storage = new MetricEventStorage(context);
        executor = Executors.newSingleThreadExecutor();
    }

    public static void reportDeviceInfo() throws IllegalStateException {
        // With no session yet, this throws IllegalStateException before any device data is read.
        Session session = h0_2.j;
        if (session == null) {
            throw new IllegalStateException("MRGService wasn't initialized");
        }

        String userId = (String) MRGSUsers.getInstance().getCurrentUserIdOptional().e("");
        String country = MRGSDevice.getInstance().getCountry();
        String ads = DeviceIds.getAdvertisingId();
        String oaid = DeviceIds.getOaid();
        String appsFlyerUid = ((b0_2) MRGService.getInstance()).e();

        MRGSDevice.getInstance().getOpenUDID(
                new OpenUdidResultHandler(
                        session,
                        userId,
                        country,
                        ads,
                        oaid,
                        appsFlyerUid
                )
        );
    }

    @NonNull
    public static MetricsManager getInstance() {
        // Double-checked locking. Because instance is volatile, a thread that sees it non-null
        // also sees a fully built manager.
        if (instance == null) {
            synchronized (MetricsManager.class) {
                if (instance == null) {
                    instance = new MetricsManager(MRGService.getAppContext());
                }
            }
        }

        return instance;
    }

    public final void flushEvents() {
        if (MRGService.getInstance().isInitialized()) {
            // Set before the read, so even a flush that finds no events restarts the interval.
            lastFlushTime = MrgsCrypto.unixTimestamp();
            ArrayList<MetricEvent> events;
            // Reads all stored events and clears the storage.
            synchronized (storage) {
                events = new ArrayList<>();
                // Uses the same preferences file as MetricEventStorage; a missing key yields an
                // empty array.
                String json = storage.context.getSharedPreferences("mrgs_metric_event_storage", 0).getString("events", "[]");
                JSONArray array;
                try {
                    array = new JSONArray(json);
                } catch (JSONException e) {
                    // Stored text that cannot be parsed counts as no events, and it is still wiped
                    // below.
                    array = new JSONArray();
                }
                for (int i = 0; i < array.length(); i++) {
                    try {
                        JSONObject jsonObject = array.getJSONObject(i);
                        events.add(new MetricEvent(jsonObject));
                    } catch (JSONException e) {
                        // A malformed element is logged and skipped, and the rest are kept.
                        MRGSLog.d("MRGSMetrics readAndClear failed, cause: " + e);
                    }
                }
                // Clearing inside the same lock as the read means getCount, which also locks
                // storage, cannot run between the two steps.
                storage.context.getSharedPreferences("mrgs_metric_event_storage", 0).edit().putString("events", null)
                        .putInt("count", 0).apply();
            }
            // When there is nothing to send, this returns before the session is read.
            if (events.isEmpty()) {
                return;
            }

            Session session = h0_2.j;
            // Throws NullPointerException if there is no session at this point.
            Objects.requireNonNull(session);
            s sender = new s(session, 23);

            MRGSDevice.getInstance().getOpenUDID(
                    new j(
                            12,
                            events,
                            sender
                    )
            );
        }
    }

    public final synchronized void flushIfDue() {
        final int count = storage.getCount();
        // Example: with lastFlushTime 1000 and a count of 2, a flush happens from timestamp 1300
        // on; with a count of 5 it happens at once.
        if ((count >= 5) || (MrgsCrypto.unixTimestamp() >= (lastFlushTime + FLUSH_INTERVAL))) {
            flushEvents();
        }
    }
}
