/*
 * Buffers metric events in the "mrgs_metric_event_storage" shared preferences, as a JSON array
 * under "events" with its length under "count", and uploads them in batches. MetricsTask appends
 * an event and then calls flushIfDue, which flushes once five events are stored or FLUSH_INTERVAL
 * has passed since the last flush. flushEvents drains the buffer and queues one POST carrying all
 * of the events. Every read or write of the buffer holds the storage object's lock, which
 * MetricsTask shares.
 */
package metrics;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import app.tornerio.MrgsCrypto;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.ServerUrls;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;

import games.my.mrgs.internal.BufferAddTask;
import games.my.mrgs.internal.ServerConfig;
import games.my.mrgs.internal.TransferManager2;
import games.my.mrgs.internal.api.RequestBuilder;
import games.my.mrgs.internal.api.TaggedConfig;
import app.device.DeviceIds;
import util.StringUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;


public final class MetricsManager {
    /**
     * 300, the five-minute interval in seconds, compared against MrgsCrypto.unixTimestamp values.
     */
    public static final int FLUSH_INTERVAL = (int) TimeUnit.MINUTES.toSeconds(5);

    public volatile static MetricsManager instance;

    public final MetricsStorage storage;
    public final ExecutorService executor;
    /**
     * Starts at 0, so the time condition in flushIfDue holds on the first check once timestamps
     * exceed 300.
     */
    public volatile long lastFlushTime = 0L;

    public MetricsManager(@NonNull Context context) {
        this.executor = Executors.newSingleThreadExecutor();
        this.storage = new MetricsStorage(context);
    }

    static public void reportDeviceInfo() throws IllegalStateException {
        final TaggedConfig apiConfig = TransferManager2.apiConfig;

        // Throws before any lookup if TransferManager has no API config yet.
        if (apiConfig == null) {
            throw new IllegalStateException("MRGService wasn't initialized");
        } else {
            final String id = (String) MRGSUsers.getInstance().getCurrentUserIdOptional().orElse("");
            final String country = MRGSDevice.getInstance().getCountry();
            final String idfa = DeviceIds.getAdvertisingId();
            final String idfv = DeviceIds.getSecondaryAdvertisingId();
            final MRGServiceImpl impl = (MRGServiceImpl) MRGService.getInstance();
            final String appsFlyerId = impl.getAppsFlyerUid();
            MRGSDevice.getInstance().getOpenUDID(new MetricsUploadCallback(apiConfig, id, country,
                    idfa, idfv, appsFlyerId));
        }

    }

    @NonNull
    public static MetricsManager getInstance() {
        MetricsManager result = instance;

        // Double-checked locking: the local copy saves a second volatile read on the fast path,
        // and the re-read under the lock stops two threads from each creating a manager.
        if (result == null) {
            synchronized(MetricsManager.class) {
                result = instance;
                if (result == null) {
                    instance = result = new MetricsManager(MRGService.getAppContext());
                }
            }
        }

        return result;
    }

    public void flushEvents() {
        // Returns before touching storage, so events stay buffered until the service is
        // initialized.
        if (!MRGService.getInstance().isInitialized()) {
            return;
        }

        final ArrayList<MetricEvent> events;

        // Stamped before reading, so even an empty buffer restarts the interval that flushIfDue
        // counts.
        lastFlushTime = MrgsCrypto.unixTimestamp();

        // Reading and clearing happen under one lock, so an event appended by MetricsTask lands
        // either in this batch or in the emptied buffer, never between the two.
        synchronized (storage) {
            events = new ArrayList<>();
            JSONArray json;
            final SharedPreferences preferences = storage.context.getSharedPreferences(
                    "mrgs_metric_event_storage", Context.MODE_PRIVATE);
            final String prefValue = preferences.getString("events", "[]");
            try {
                json = new JSONArray(prefValue);
            } catch (JSONException e) {
                json = new JSONArray();
            }

            for (int i = 0; i < json.length(); i++) {
                try {
                    events.add(new MetricEvent(json.getJSONObject(i)));
                } catch (JSONException e) {
                    MRGSLog.vp("MRGSMetrics readAndClear failed, cause: " + e);
                }
            }

            // Clearing comes before the upload, so the buffer no longer holds these events once
            // the request is queued.
            storage.context.getSharedPreferences("mrgs_metric_event_storage", Context.MODE_PRIVATE)
                    .edit()
                    .putString("events", null)
                    .putInt("count", 0)
                    .apply();
        }

        if (events.size() > 0)
        {
            TaggedConfig apiConfig = TransferManager2.apiConfig;

            final JSONArray eventsJSON = new JSONArray();

            for (MetricEvent event : events) {
                try {
                    eventsJSON.put(event.toJson());
                } catch (JSONException e) {
                    MRGSLog.error("MRGServiceApi#metrics, exception: " + e);
                }
            }

            if (eventsJSON.length() > 0) {
                final RequestBuilder builder = new RequestBuilder();
                final ServerConfig hostConfig = (ServerConfig) apiConfig.config;
                final String appId = apiConfig.tag;
                final String url = hostConfig.getBaseUrl() + "api/{app_id}/event/metrics/add/";
                // The API config's tag fills the {app_id} path segment.
                final String finalUrl = url.replace("{app_id}", appId);
                builder.setUrl(finalUrl);
                final com.google.android.gms.internal.consent_sdk.y_2 body = com.google.android.gms.internal.consent_sdk.y_2.d(MediaType.APPLICATION_JSON, eventsJSON.toString());
                builder.setMethod(Method.POST, body);
                builder.persistent = true;
                final games.my.mrgs.internal.api.HttpRequest request = builder.build();
                StringUtils.execute(new BufferAddTask(request, 1));
            } else {
                MRGSLog.error("MRGServiceApi#metrics, wasn't sent, because events size is 0: ");
            }
        }
    }

    /**
     * Synchronized on the manager, this method then takes the storage lock inside, and flushEvents
     * takes that lock again. MetricsTask calls this only after leaving its storage lock, so the
     * two locks are never taken in the opposite order.
     */
    public synchronized void flushIfDue() {
        int count = 0;
        synchronized (storage) {
            final SharedPreferences preferences = storage.context.getSharedPreferences(
                    "mrgs_metric_event_storage", Context.MODE_PRIVATE);
            count = preferences.getInt("count", 0);
        }
        // Example: with a count of 3 and the last flush at 1000, nothing happens at 1250 because
        // 1250 < 1300. At 1300, or once the count reaches 5, flushEvents runs.
        if (count >= 5 || MrgsCrypto.unixTimestamp() >= lastFlushTime + FLUSH_INTERVAL) {
            flushEvents();
        }
    }
}
