/*
 * Collects analytics events in per-endpoint queues and posts them to the MRGS API in batches.
 * Tracking calls resolve an endpoint and hand work to a background task, and queued events arrive
 * through queueEvent. queueEvent drops oversized events, normalises the endpoint path, appends the
 * event and triggers a flush once a queue holds 20 events or a minute has passed since the last
 * send. A flush runs only after MRGService is initialised and only one flush runs at a time. It
 * splits each queue into size-limited JSON arrays and dispatches each array as a POST request on a
 * background executor.
 */
package games.my.mrgs.tracker;

import app.tapjoy.connect.DispatchRunnable;
import threads.ThreadUtils;
import time.TimeUtils;
import util.BackgroundExecutor;
import util.StringUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.applovin.impl.mediation.n_2;
import com.applovin.mediation.adapters.j;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.ApiUrlBuilder;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import http.Request;
import http.RequestBody;
import http.ServiceApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MRGSTracker2 {
    /**
     * Lazily created by getInstance with double-checked locking, so it is volatile to publish a
     * fully built object to other threads.
     */
    public static volatile MRGSTracker2 instance;
    public static final int flushIntervalSeconds = (int) TimeUnit.MINUTES.toSeconds(1);

    /**
     * Keyed by the normalised endpoint path, and guarded by synchronizing on the map itself in
     * queueEvent and flush.
     */
    public final HashMap<String, List<JSONObject>> eventQueues = new HashMap<>();
    public final HashMap<String, String> endpoints = new HashMap<>();
    public final HashMap<String, List<JSONObject>> pending = new HashMap<>();
    /**
     * Set with compare-and-set in flush so that a second concurrent flush returns at once instead
     * of sending the same queues twice.
     */
    public final AtomicBoolean sending = new AtomicBoolean(false);

    /**
     * Epoch seconds of the last flush attempt, starting at 0 so the first queued event after
     * initialisation passes the interval check and flushes immediately.
     */
    public long lastSendTime = 0;

    /**
     * Fixed mapping from built-in event names to API paths, and several diagnostic events share
     * the generic stat path.
     */
    public MRGSTracker2() {
        endpoints.put("mrgs_chat_message", "event/chat/add/");
        endpoints.put("mrgs_agreement_accepted", "event/agreementAcceptance/");
        endpoints.put("mrgs_iron_source_error", "event/ironsourceError/");
        endpoints.put("mrgs_recsys_event", "event/recsys/ingame/");
        endpoints.put("mrgs_ad_revenue_event", "event/adRevenue/");
        endpoints.put("mrgs_ad_loaded_revenue_event", "event/loadedAdRevenue/");
        endpoints.put("advertising_tracking_error", "event/stat/");
        endpoints.put("mrgs_sdk_self_diagnostic", "event/stat/");
        endpoints.put("mrgs_dma_start", "event/stat/");
        endpoints.put("notificationTrackingError", "event/stat/");
    }

    /**
     * A JSONException while serialising the event is logged and the event is dropped without being
     * queued.
     */
    public static void sendTrackerEvent(MRGSTracker2 tracker, MRGSTrackerEvent event) {
        try {
            String endpoint = event.endpoint;
            JSONObject json = event.toJson();
            j queueAction = new j(14, tracker, endpoint);
            // Waits for the OpenUDID before handing the event on.
            MRGSDevice.getInstance().getOpenUDID(new j(13, json, queueAction));
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker trackEvent(MRGSTrackerEvent) failed, cause: " + e);
        }
    }

    @NonNull
    public static MRGSTracker2 getInstance() {
        if (instance == null) {
            synchronized (MRGSTracker2.class) {
                if (instance == null) {
                    instance = new MRGSTracker2();
                }
            }
        }
        return instance;
    }

    public final void trackCustomEvent(@NonNull final String eventName, @Nullable Map<String, Object> params) {
        MRGSLog.d("MRGSTracker trackEvent: " + eventName + ", with params: " + params);

        // The params are copied so later changes to the caller's map cannot affect the event once
        // it runs on another thread.
        final HashMap<String, Object> normalizedParams = params != null ? new HashMap<>(params) : null;
        final String endpoint = getEndpoint(eventName, normalizedParams);

        // A null endpoint is possible only for the custom-endpoint event whose params lack a
        // String value under mrgs_endpoint.
        if (StringUtils.isEmpty(endpoint)) {
            MRGSLog.d("Received custom endpoint event with no endpoint. Skipping.");
            return;
        }

        ThreadUtils.execute(new n_2(this, endpoint, eventName, normalizedParams, 10));
    }

    public final void trackAdRevenue(@NonNull final String monetizationNetwork,
                                     @NonNull final String mediationNetwork,
                                     final double revenue,
                                     @NonNull final String currencyCode,
                                     @Nullable final Map<String, Object> params) {
        // Revenue itself is not range-checked, and only the three network and currency strings
        // must be non-empty.
        if (StringUtils.isEmpty(monetizationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: monetizationNetwork cannot be null or empty.");
            return;
        }

        if (StringUtils.isEmpty(mediationNetwork)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: mediationNetwork cannot be null or empty.");
            return;
        }

        if (StringUtils.isEmpty(currencyCode)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: currencyCode cannot be null or empty.");
            return;
        }

        ThreadUtils.execute(new AdRevenueTask(this,
                monetizationNetwork,
                mediationNetwork,
                currencyCode,
                revenue,
                params));
    }

    public final void queueEvent(@NonNull String endpoint, @NonNull JSONObject event) {
        boolean shouldSend = false;

        try {
            // The JSON text is measured in UTF-8 bytes, and the limit is 128 KiB minus 2 (131070
            // bytes), leaving room for the surrounding array brackets.
            int size = event.toString()
                    .getBytes(Charset.forName("utf-8"))
                    .length;
            if (size <= 128 * 1024 - 2) {
                shouldSend = true;
            } else {
                MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, case event size over 128kb");
                MRGSLog.vp("MRGSTracker trackEvent, didn't send event: " + event);
            }
        } catch (Throwable throwable) {
            MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, cause: " + throwable);
        }

        if (shouldSend) {
            synchronized (eventQueues) {
                // Paths are given a leading and trailing slash so that "event/stat" and
                // "/event/stat/" share one queue, and both become "/event/stat/".
                if (!StringUtils.isEmpty(endpoint)) {
                    String tmp = endpoint;
                    if (!tmp.startsWith("/")) {
                        tmp = "/" + tmp;
                    }
                    if (!tmp.endsWith("/")) {
                        tmp = tmp + "/";
                    }
                    endpoint = tmp;
                }

                List<JSONObject> events = eventQueues.get(endpoint);
                if (events == null) {
                    events = new ArrayList<>();
                    eventQueues.put(endpoint, events);
                }
                events.add(event);
                // Called while holding the eventQueues lock, so flush can re-enter that lock on
                // the same thread.
                flushIfReady(events);
            }
        }
    }

    public final synchronized void flushIfReady(@Nullable List<JSONObject> events) {
        // Flushes when this queue reaches 20 events, or when 60 seconds (flushIntervalSeconds)
        // have passed since lastSendTime whatever the queue size.
        if (events != null && events.size() >= 20
                || TimeUtils.currentTimeSeconds() >= this.lastSendTime + flushIntervalSeconds) {
            flush();
        }
    }

    public final void flush() {
        MRGSLog.function();

        // Before initialisation nothing is sent and events stay queued until a later call flushes
        // them.
        if (MRGService.getInstance().isInitialized()
                && sending.compareAndSet(false, true)) {
            synchronized (eventQueues) {

                // The timestamp is updated before checking for content, so even an empty flush
                // restarts the one-minute interval.
                lastSendTime = TimeUtils.currentTimeSeconds();

                // True only when no endpoint has ever been queued, because emptied lists stay in
                // the map after being cleared.
                if (eventQueues.values().isEmpty()) {
                    sending.set(false);
                    return;
                }

                for (Map.Entry<String, List<JSONObject>> entry : eventQueues.entrySet()) {
                    List<JSONObject> events = entry.getValue();
                    if (!events.isEmpty()) {
                        sendEvents(entry.getKey(), events);
                        // Each list is cleared right after sendEvents takes its contents, and
                        // because sendEvents copies the events into new batch lists, the clear
                        // does not empty what is being sent.
                        events.clear();
                    }
                }
            }

            sending.set(false);
        }
    }

    @Nullable
    public final String getEndpoint(@NonNull String eventName, @Nullable HashMap<String, Object> customParams) {
        if (endpoints.containsKey(eventName)) {
            return endpoints.get(eventName);
        } else if (eventName.equals("mrgs_custom_endpoint")) {

            Object obj = customParams != null ? customParams.get("mrgs_endpoint") : null;
            return obj instanceof String ? (String) obj : null;
        }
        return "event/custom/";
    }

    /**
     * Greedily packs events into batches whose byte total plus element count stays within 131070.
     */
    public static void sendEvents(@NonNull final String endpoint, final List<JSONObject> events) {

        List<List<JSONObject>> separatedEvents = new ArrayList<>();
        List<JSONObject> largeEvents = new ArrayList<>();
        separatedEvents.add(largeEvents);

        int size = 0;
        for (JSONObject event : events) {
            try {
                int eventSize = event.toString()
                        .getBytes(Charset.forName("utf-8"))
                        .length;

                size += eventSize;
                // The element count stands in for the separators of the JSON array.
                if (largeEvents.size() + size > 128 * 1024 - 2) {
                    largeEvents = new ArrayList<>();
                    separatedEvents.add(largeEvents);
                    size = eventSize;
                }
                largeEvents.add(event);
            } catch (Throwable throwable) {
                // An event that cannot be serialised is skipped and is not counted toward any
                // batch size.
                MRGSLog.vp("MRGSTracker sendSafety, separate event by limit exception: " + throwable);
            }
        }

        for (List<JSONObject> eventsList : separatedEvents) {
            ServiceApi api = TransferManager.api;
            JSONArray array = new JSONArray();
            for (JSONObject event : eventsList) {
                if (event != null) {
                    array.put(event);
                }
            }
            if (array.length() == 0) {
                MRGSLog.error("MRGServiceApi#customLogs, wasn't sent, because events size is 0: ");
                continue;
            }
            Request.Builder builder = new Request.Builder();
            builder.url(((ApiUrlBuilder) api.urlBuilder).buildUrl(api.config, endpoint));
            RequestBody body = Request.BodyFactory.create(MediaType.APPLICATION_JSON, array.toString());
            builder.method(Method.POST, body);
            // Each non-empty batch becomes its own POST of a JSON array to the URL built from the
            // shared API config and the endpoint path.
            builder.safe = true;
            Request request = builder.build();
            BackgroundExecutor.execute(new DispatchRunnable(request, 14));
        }
    }
}
