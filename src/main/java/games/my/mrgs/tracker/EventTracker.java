/*
 * Collects JSON events into per-endpoint queues and posts them to the server in size-limited
 * batches. queueEvent drops events over 131070 UTF-8 bytes, normalizes the endpoint path and
 * appends the event. It then calls flushIfNeeded, which flushes once that queue holds 20 events or
 * flushIntervalSeconds (60) have passed since the last flush. flush hands each non-empty queue to
 * sendBatched and clears it; sendBatched turns the queue into JSON arrays and adds one buffered
 * POST per array to TransferManager's sending buffer. Ad revenue takes its own path:
 * trackAdRevenue validates and schedules an AdRevenueTask, which calls back into
 * sendAdRevenueEvent to build the payload.
 */
package games.my.mrgs.tracker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.exoplayer2.a.n_2;
import com.applovin.exoplayer2.a.o_2;
import util.StringUtils;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.ServerUrls;
import games.my.mrgs.internal.TransferManager;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;

import app.tornerio.MrgsCrypto;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import network.RequestBody;
import network.RequestBuilder;
import network.TransferRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.ThreadUtils;

public final class EventTracker {

    /**
     * Volatile so a thread reading it outside the lock in getInstance sees a fully constructed
     * tracker.
     */
    @Nullable
    public static volatile EventTracker instance;
    /**
     * One minute in seconds, so 60; flushIfNeeded adds it to lastFlushTime.
     */
    @NonNull
    public static final int flushIntervalSeconds = (int) TimeUnit.MINUTES.toSeconds(1L);
    /**
     * Maps a normalized endpoint (leading and trailing slash) to its pending events and doubles as
     * the lock for queue access. Flushed lists are cleared, not removed, so a key stays once
     * created.
     */
    @NonNull
    public final HashMap<String, List> eventQueues = new HashMap<>();
    /**
     * Stays 0 until the first flush that passes the initialization check. This makes the time
     * condition true on the first flushIfNeeded call.
     */
    public long lastFlushTime = 0L;
    /**
     * Event name to relative endpoint path, filled once in the constructor and read by
     * getEndpoint. The two diagnostic names share event/stat/.
     */
    @NonNull
    public final HashMap<String, String> endpoints = new HashMap<>();
    @NonNull
    public final HashMap<String, Object> cache = new HashMap<>();

    @NonNull
    public static EventTracker getInstance() {
        // Reads the volatile field once into a local, then checks again under the class lock so
        // concurrent first calls create only one tracker.
        EventTracker loc = instance;
        if (loc == null) {
            synchronized (EventTracker.class) {
                loc = instance;
                if (loc == null) {
                    instance = loc = new EventTracker();
                }
            }
        }
        return loc;
    }

    public EventTracker() {
        // Basic events
        endpoints.put("mrgs_chat_message", "event/chat/add/");
        endpoints.put("mrgs_agreement_accepted", "event/agreementAcceptance/");
        endpoints.put("mrgs_recsys_event", "event/recsys/ingame/");

        // Ads events
        endpoints.put("mrgs_ad_revenue_event", "event/adRevenue/");
        endpoints.put("mrgs_ad_loaded_revenue_event", "event/loadedAdRevenue/");
        endpoints.put("advertising_tracking_error", "event/stat/");
        endpoints.put("mrgs_sdk_self_diagnostic", "event/stat/");
    }

    @SuppressWarnings("rawtypes")
    public final void flush() {
        MRGSLog.function();

        // Returns before lastFlushTime is stamped, so while the service is not initialized the
        // time condition in flushIfNeeded stays true and every queued event retries a flush.
        if (!MRGService.getInstance().isInitialized()) return;

        synchronized (eventQueues) {
            // Stamped before the empty check, so even a flush that finds nothing to send restarts
            // the interval.
            lastFlushTime = MrgsCrypto.unixTimestamp();

            Collection<List> values = eventQueues.values();
            // True only when no endpoint has ever been queued, because flushed lists stay in the
            // map as empty lists.
            if (values.isEmpty()) return;

            Set<Map.Entry<String, List>> entries = eventQueues.entrySet();
            for (Map.Entry<String, List> entry : entries) {
                //noinspection unchecked
                List<JSONObject> events = (List<JSONObject>) entry.getValue();
                if (events.isEmpty()) continue;
                sendBatched(entry.getKey(), events);
                // sendBatched copies the events into its own batch lists and JSON arrays, so
                // clearing the queue here does not touch the requests it already built.
                events.clear();
            }
        }
    }

    /**
     * Synchronized on the tracker itself. queueEvent calls it while holding the eventQueues lock,
     * and flush re-enters that lock on the same thread. Example with lastFlushTime 1000: 19 events
     * at 1059 do not flush, a call at 1060 does, and a 20th event flushes at once.
     */
    public final synchronized void flushIfNeeded(@Nullable List<JSONObject> events) {
        // Enough events queued.
        boolean sizeOk = events != null && events.size() >= 20;
        // Flush interval elapsed.
        long currentTime = MrgsCrypto.unixTimestamp();
        boolean timeOk = currentTime >= lastFlushTime + flushIntervalSeconds;

        if (sizeOk || timeOk) flush();
    }

    public final void queueEvent(@NonNull final String eventEndpoint, @NonNull JSONObject event) {
        boolean check;
        try {
            int eventByteSize = event.toString().getBytes(Charset.forName("utf-8")).length;
            // 2*1024*64-2 = 131070, the same limit sendBatched applies per batch, so every
            // accepted event fits in a batch by itself.
            int eventByteLimit = 2 * 1024 * 64 - 2;

            check = eventByteSize <= eventByteLimit;

            if (!check) {
                MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, case event size over 128kb");
                MRGSLog.vp("MRGSTracker trackEvent, didn't send event: " + event);
            }
        } catch (Throwable e) {
            // Any failure while measuring, for example from toString, drops the event instead of
            // queuing it.
            check = false;

            MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, cause: " + e);
        }

        if (check) {
            synchronized (eventQueues) {
                String endpoint = eventEndpoint;
                // Different spellings of a path share one queue: "event/custom" and
                // "/event/custom/" both become "/event/custom/". An empty endpoint is left as it
                // is.
                if (!StringUtils.isEmpty(endpoint)) {
                    if (!endpoint.startsWith("/")) endpoint = "/" + endpoint;
                    if (!endpoint.endsWith("/")) endpoint = endpoint + "/";
                }

                List events = eventQueues.get(endpoint);
                if (events == null) {
                    //noinspection unchecked
                    eventQueues.put(endpoint, events = new ArrayList());
                }

                //noinspection unchecked
                events.add(event);

                //noinspection unchecked
                flushIfNeeded(events);
            }
        }
    }

    /**
     * Each failed check logs and returns without building anything. The endpoint comes from
     * getEndpoint with no params, so for the name AdRevenueTask passes it is event/adRevenue/.
     */
    public final void sendAdRevenueEvent(double revenue, @NonNull String eventName,
                                         @NonNull String monetizationNetwork,
                                         @NonNull String mediationNetwork,
                                         @NonNull String currencyCode,
                                         @Nullable Map params) {
        String endpoint = getEndpoint(eventName, null);
        if (StringUtils.isEmpty(endpoint)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause no endpoint. Skipping.");
            return;
        }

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

        try {
            JSONObject eventJson = new JSONObject();
            {
                eventJson.put("monetizationNetwork", monetizationNetwork);
                eventJson.put("mediationNetwork", mediationNetwork);
                eventJson.put("eventRevenueCurrency", currencyCode);
                // A NaN or infinite revenue makes this put throw JSONException. The catch below
                // logs it and no event is built.
                eventJson.put("eventRevenue", revenue);
            }

            if (params != null && !params.isEmpty()) {
                @SuppressWarnings("unchecked")
                final HashMap<String, Object> customParams = new HashMap(params);
                // Four known keys move to top-level camelCase fields; putOpt adds nothing for a
                // null result, so an absent key leaves no field. With params {ad_unit: "x", level:
                // 3}, the event gets adUnit "x" and customParams "{\"level\":3}".
                eventJson.putOpt("auctionId", customParams.remove("auction_id"));
                eventJson.putOpt("adUnit", customParams.remove("ad_unit"));
                eventJson.putOpt("adType", customParams.remove("ad_type"));
                eventJson.putOpt("adUnitName", customParams.remove("ad_unit_name"));

                if (!customParams.isEmpty()) {
                    // Remaining keys are sent as one JSON string, not as a nested object.
                    String customParamsStr = new JSONObject(customParams).toString();
                    eventJson.put("customParams", customParamsStr);
                }
            }

            // Nothing is queued directly here. eventJson, this tracker and the endpoint go into
            // the n_2 and o_2 objects passed to getOpenUDID.
            MRGSDevice.getInstance().getOpenUDID(new n_2(5, eventJson, new o_2(7, this, endpoint)));
        } catch (JSONException e) {
            MRGSLog.error("MRGSTracker trackAdRevenue failed failed, cause: " + e);
        }
    }

    /**
     * Track ad revenue
     *
     * @param monetizationNetwork the name of the ad network from which you got the revenue.
     * @param mediationNetwork    the name of the ad network that served the ad.
     * @param revenue             the current value of Revenue in the currency represented by {@code currencyCode}
     * @param currencyCode        the string that denotes the currency code.
     * @param params              custom event params
     */
    public final void trackAdRevenue(@NonNull String monetizationNetwork,
                                     @NonNull String mediationNetwork,
                                     double revenue,
                                     @NonNull String currencyCode,
                                     Map params) {

        // Checks run on the caller's thread so bad input is rejected before any task is created;
        // sendAdRevenueEvent repeats them when the task runs.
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

        // The constructor takes currencyCode before revenue, unlike this method's parameters.
        // Revenue and params are not checked here.
        ThreadUtils.execute(new AdRevenueTask(
            this, monetizationNetwork, mediationNetwork, currencyCode, revenue, params
        ));
    }

    /**
     * Resolves the endpoint for an event name.
     */
    public final String getEndpoint(@NonNull String eventName,
                                    Map<String, Object> eventParams) {
        // Names in the endpoints table win. The custom-endpoint name reads its path from
        // eventParams, and any other name falls back to event/custom/. The result is not
        // slash-normalized. Params {mrgs_endpoint: 5} give null because the value is not a String.
        if (endpoints.containsKey(eventName)) {
            return endpoints.get(eventName);
        } else if (eventName.equals("mrgs_custom_endpoint")) {
            Object params = eventParams != null ? eventParams.get("mrgs_endpoint") : null;
            return params instanceof String ? (String) params : null;
        } else {
            return "event/custom/";
        }
    }

    /**
     * Static and takes no lock of its own; flush calls it while holding the eventQueues lock.
     */
    public static void sendBatched(@NonNull String endpoint, @NonNull List<JSONObject> events) {
        // Split into batches
        final ArrayList<List<JSONObject>> eventBatches = new ArrayList();
        List<JSONObject> currentBatch = new ArrayList<>();
        eventBatches.add(currentBatch);

        int currentBytesSize = 0;

        for (JSONObject event : events) {
            try {
                int newEventSize = event.toString().getBytes(Charset.forName("utf-8")).length;
                int currentEventsCount = currentBatch.size();
                currentBytesSize += newEventSize;
                // The event count stands in for the commas between array items. With three
                // 50000-byte events, 0+50000 and 1+100000 stay within 131070, but 2+150000 =
                // 150002 does not. So the third event starts a new batch whose byte total restarts
                // at 50000.
                int currentBatchSize = currentEventsCount + currentBytesSize;
                int sizeLimit = 2 * 1024 * 64 - 2;
                // If the very first event alone exceeds the limit, the initial batch stays empty;
                // the send loop then skips it with an error log.
                if (currentBatchSize > sizeLimit) {
                    currentBatch = new ArrayList<>();
                    eventBatches.add(currentBatch);
                    currentBytesSize = newEventSize;
                }
                currentBatch.add(event);
            } catch (Throwable e) {
                // An event that cannot be measured, such as a null entry, is logged and left out
                // of every batch.
                MRGSLog.vp("MRGSTracker sendSafety, separate event by limit exception: " + e);
            }
        }

        // single batch is single json array.
        for (List<JSONObject> batch : eventBatches) {
            RequestBuilder requestBuilder = TransferManager.requestBuilder;
            JSONArray jsonArray = new JSONArray();
            for (JSONObject event : batch) if (event != null) jsonArray.put(event);
            if (jsonArray.length() == 0) {
                MRGSLog.error("MRGServiceApi#customLogs, wasn't sent, because events size is 0: ");
                continue;
            }

            TransferRequest.Builder requestBuilder1 = new TransferRequest.Builder();
            ServerUrls serverUrls = requestBuilder.serverUrls;
            String appId = requestBuilder.appId;
            String path = endpoint == null ? "" : endpoint;
            // Slashes are collapsed only in the relative part, so the // after the scheme in the
            // base URL stays intact. Path "/event/adRevenue/" gives
            // "api/{app_id}//event/adRevenue/", which collapses to "api/{app_id}/event/adRevenue/"
            // before {app_id} is replaced with appId.
            requestBuilder1.url((serverUrls.getBaseUrl() + ("api/{app_id}/" + path).replaceAll("/+", "/"))
                    .replace("{app_id}", appId));
            RequestBody body = TransferRequest.Body.create(
                MediaType.APPLICATION_JSON,
                jsonArray.toString()
            );
            requestBuilder1.method(Method.POST, body);
            // Set before build(). Each batch becomes a separate POST with a JSON array body.
            requestBuilder1.buffered = true;

            TransferManager.addToSendingBuffer(requestBuilder1.build());
        }
    }
}
