/*
 * Queues tracker events per endpoint path and posts them to the server in size-limited JSON
 * batches. trackEvent, trackStat, trackCustomPurchase and the ad-revenue methods validate their
 * input and resolve an endpoint from the endpoints table or a custom-endpoint parameter before
 * handing work off. queueEvent normalises the path, drops oversized events, appends to
 * pendingEvents and asks flushIfNeeded whether to send, which happens at 20 queued events or once
 * the flush interval has passed. flush walks every non-empty queue through sendEvents, which
 * splits it into packs and submits one POST per pack. pendingEvents doubles as the lock for all
 * queue access, and the flushing flag keeps flushes from overlapping.
 */
package games.my.mrgs.tracker;

import com.google.android.gms.internal.consent_sdk.y_2;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGService;
import games.my.mrgs.internal.BufferAddTask;
import games.my.mrgs.internal.ServerConfig;
import games.my.mrgs.internal.TransferManager2;
import games.my.mrgs.internal.api.HttpRequest;
import games.my.mrgs.internal.api.MediaType;
import games.my.mrgs.internal.api.Method;
import games.my.mrgs.internal.api.RequestBuilder;
import games.my.mrgs.internal.api.TaggedConfig;
import games.my.mrgs.internal.utils.ThreadUtils;
import games.my.mrgs.utils.optional.BiConsumer;

import app.tornerio.MrgsCrypto;

import util.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventTracker2 {

    /**
     * Sixty, one minute in seconds; flushIfNeeded adds it to lastFlushTime, a
     * MrgsCrypto.unixTimestamp value.
     */
    public static final int flushIntervalSeconds = (int) TimeUnit.MINUTES.toSeconds(1);

    /**
     * Volatile so the double-checked read in getInstance sees a fully built tracker.
     */
    public static volatile EventTracker2 instance;

    /**
     * Normalised endpoint path to a list of queued JSONObject events; also the monitor every queue
     * read or write synchronises on.
     */
    public final HashMap pendingEvents;
    /**
     * Event name to endpoint path; names missing here fall through to the rules in
     * resolveEndpoint.
     */
    public final HashMap endpoints;
    /**
     * True while a flush is running; a second flush that finds it set returns at once instead of
     * waiting.
     */
    public final AtomicBoolean flushing = new AtomicBoolean(false);

    /**
     * Starts at 0, so the first flushIfNeeded call after startup passes the time check and
     * flushes.
     */
    public long lastFlushTime = 0;

    public volatile BiConsumer listener;
    public volatile Map customParams;

    public EventTracker2() {
        this.pendingEvents = new HashMap();
        this.endpoints = new HashMap();
        // Starts as an empty map; trackEvent snapshots whatever map is current when it is called.
        this.customParams = Collections.EMPTY_MAP;

        endpoints.put("mrgs_chat_message", "event/chat/add/");
        endpoints.put("mrgs_agreement_accepted", "event/agreementAcceptance/");
        endpoints.put("mrgs_iron_source_error", "event/ironsourceError/");
        endpoints.put("mrgs_recsys_event", "event/recsys/ingame/");

        endpoints.put("mrgs_ad_revenue_event", "event/adRevenue/");
        endpoints.put("mrgs_ad_loaded_revenue_event", "event/loadedAdRevenue/");

        // These diagnostic names share one path, so their events go into one queue and one batch.
        endpoints.put("advertising_tracking_error", "event/stat/");
        endpoints.put("mrgs_sdk_self_diagnostic", "event/stat/");

        endpoints.put("notificationTrackingError", "event/stat/");
        endpoints.put("mrgs:stat", "event/stat/");
    }

    public static EventTracker2 getInstance() {
        // Reads the volatile field once into a local so the fast path costs a single volatile
        // read.
        EventTracker2 result = instance;
        if (result == null) {
            synchronized (EventTracker2.class) {
                result = instance;
                if (result == null) {
                    result = new EventTracker2();
                    instance = result;
                }
            }
        }
        return result;
    }

    public final synchronized void flushIfNeeded(List events) {
        // Example: the 20th event queued on one endpoint flushes immediately, as does any event
        // arriving 60 or more after the last flush; the list checked is only the queue just
        // appended to.
        if ((events != null && events.size() >= 20)
                || MrgsCrypto.unixTimestamp() >= lastFlushTime + flushIntervalSeconds) {
            flush();
        }
    }

    public final void flush() {
        MRGSLog.function();
        // Before the service is initialised nothing is sent and events stay queued for a later
        // flush.
        if (!MRGService.getInstance().isInitialized()) {
            return;
        }

        // Claims the flag atomically; only the caller that flips it from false to true proceeds.
        if (!flushing.compareAndSet(false, true)) {
            return;
        }

        synchronized (pendingEvents) {
            // Set even when nothing is queued, so an empty flush still restarts the time window.
            lastFlushTime = MrgsCrypto.unixTimestamp();

            if (pendingEvents.values().isEmpty()) {
                // The flag must be cleared on this early return, or no later flush could ever
                // start.
                flushing.set(false);
                return;
            }

            Set<Map.Entry> entrySet = pendingEvents.entrySet();
            for (Map.Entry entry : entrySet) {
                List events = (List) entry.getValue();
                if (!events.isEmpty()) {
                    sendEvents((String) entry.getKey(), events);
                    // The list is emptied but left in the map, so later events on that path reuse
                    // it.
                    events.clear();
                }
            }
        }

        flushing.set(false);
    }

    /**
     * The table wins first; only then is the special custom-endpoint name checked, and every other
     * name maps to event/custom/. Example: mrgs_custom_endpoint with mrgs_endpoint "a/b" yields
     * "a/b", while a missing or non-string value yields null, which callers treat as empty and
     * skip.
     */
    public final String resolveEndpoint(String eventName, HashMap eventParams) {
        if (endpoints.containsKey(eventName)) {
            return (String) endpoints.get(eventName);
        }

        if (eventName.equals("mrgs_custom_endpoint")) {
            Object endpoint = eventParams != null ? eventParams.get("mrgs_endpoint") : null;
            if (endpoint instanceof String) {
                return (String) endpoint;
            }
            return null;
        }

        return "event/custom/";
    }

    public final void queueEvent(String endpoint, JSONObject object) {
        try {
            final Charset charset = Charset.forName("utf-8");
            // Size is measured in UTF-8 bytes of the serialised JSON, outside the lock; an event
            // over 131070 bytes, or one that fails to serialise, is logged and dropped.
            final int length = object.toString().getBytes(charset).length;
            if (length > 131070) {
                MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, case event size over 128kb");
                MRGSLog.vp("MRGSTracker trackEvent, didn't send event: " + object);
                return;
            }
        } catch (Throwable t) {
            MRGSLog.vp("MRGSTracker trackEvent, couldn't send event, cause: " + t);
            return;
        }

        synchronized (pendingEvents) {
            // Examples: "event/stat/" becomes "/event/stat/" and "x" becomes "/x/"; a null or
            // empty path is left as is and still used as the queue key.
            if (!StringUtils.isEmpty(endpoint)) {
                if (!endpoint.startsWith("/")) {
                    endpoint = "/" + endpoint;
                }
                if (!endpoint.endsWith("/")) {
                    endpoint += "/";
                }
            }

            List events = (List) pendingEvents.get(endpoint);
            if (events == null) {
                events = new ArrayList();
                pendingEvents.put(endpoint, events);
            }

            events.add(object);
            // Runs while this thread still holds the pendingEvents monitor, so flush re-enters it
            // on the same thread.
            flushIfNeeded(events);
        }
    }

    public final void trackEvent(String customEventType, Map customEventParams) {
        MRGSLog.d("MRGSTracker trackEvent: " + customEventType + ", with params: " + customEventParams);

        // Copied so later changes to the caller's map do not reach the background task.
        HashMap eventParams = customEventParams != null
                ? new HashMap(customEventParams) : null;
        // Snapshot of the volatile map, so a replacement after this call does not affect this
        // event.
        Map contextParams = customParams;

        // Resolved on the calling thread, so an event without a usable endpoint is rejected before
        // any background work.
        final String endpoint = resolveEndpoint(customEventType, eventParams);
        if (StringUtils.isEmpty(endpoint)) {
            MRGSLog.d("Received custom endpoint event with no endpoint. Skipping.");
            return;
        }

        ThreadUtils.invokeInBackground(new androidx.work.impl.d_2(this, endpoint,
                customEventType, contextParams, eventParams, 8));
    }

    public final void trackAdRevenueInBackground(final String placement,
                                                 final String adType,
                                                 final double adRevenue,
                                                 final String currencyIso,
                                                 final Map adParams) {
        // All three strings must be non-empty before the background task is scheduled; the revenue
        // amount and adParams are passed unchecked.
        if (StringUtils.isEmpty(placement)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: monetizationNetwork cannot be null or empty.");
            return;
        }

        if (StringUtils.isEmpty(adType)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: mediationNetwork cannot be null or empty.");
            return;
        }

        if (StringUtils.isEmpty(currencyIso)) {
            MRGSLog.d("MRGSTracker trackAdRevenue failed, cause: currencyCode cannot be null or empty.");
            return;
        }

        ThreadUtils.invokeInBackground(new AdRevenueTask(this, placement, adType,
                currencyIso, adRevenue, adParams));
    }

    public final void trackAdRevenue(String placement, String adType, double adRevenue, String currencyIso, Map adParams) {
        trackAdRevenueInBackground(placement, adType, adRevenue, currencyIso, adParams);
    }

    public final void sendAdRevenueEvent(double revenue, String eventName, String monetizationNetwork,
                                         String mediationNetwork, String currencyCode, Map params) {
        // Reorders the arguments: eventName becomes the name resolved to an endpoint and revenue
        // moves to currencyValue.
        trackAdRevenue(eventName, monetizationNetwork, mediationNetwork, currencyCode, revenue, params);
    }

    @SuppressWarnings("unchecked")
    public final void trackAdRevenue(final String endpoint,
                                     final String monetizationNetwork,
                                     final String mediationNetwork,
                                     final String currencyCode,
                                     final double currencyValue,
                                     final Map customParams) {
        // With null params a custom-endpoint name resolves to null and is skipped, and an unknown
        // name goes to event/custom/.
        final String resolvedEndpoint = resolveEndpoint(endpoint, null);
        if (StringUtils.isEmpty(resolvedEndpoint)) {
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
            JSONObject object = new JSONObject();

            object.put("monetizationNetwork", monetizationNetwork);
            object.put("mediationNetwork", mediationNetwork);
            object.put("eventRevenueCurrency", currencyCode);
            object.put("eventRevenue", currencyValue);

            if (customParams != null && !customParams.isEmpty()) {
                // Copied so removing the known keys leaves the caller's map intact. Example:
                // {auction_id: "a1", foo: 1} gives auctionId "a1" and customParams "{\"foo\":1}".
                HashMap extraData = new HashMap(customParams);
                // putOpt writes nothing for a null value, so an absent key produces no field.
                object.putOpt("auctionId", extraData.remove("auction_id"));
                object.putOpt("adUnit", extraData.remove("ad_unit"));
                object.putOpt("adType", extraData.remove("ad_type"));
                object.putOpt("adUnitName", extraData.remove("ad_unit_name"));

                if (!extraData.isEmpty()) {
                    object.put("customParams", new JSONObject(extraData).toString());
                }
            }

            // The event is not queued here; it travels with the resolved endpoint inside the
            // listener passed to getOpenUDID.
            TrackerResponseListener listener = new TrackerResponseListener(object, new AssetFileReader(this, resolvedEndpoint, 0));

            MRGSDevice device = MRGSDevice.getInstance();
            device.getOpenUDID(listener);
        } catch (JSONException ex) {
            MRGSLog.error("MRGSTracker trackAdRevenue failed failed, cause: " + ex);
        }
    }

    /**
     * A purchase the game reports itself, with its payload, sent as a custom event.
     */
    public static void trackCustomPurchase(String payload) {
        HashMap eventParams = new HashMap();
        // A null payload still sends the event, just without a payload key.
        if (payload != null) {
            eventParams.put("payload", payload);
        }
        getInstance().trackEvent("mrgs_custom_purchase", eventParams);
    }

    public final void trackStat(String stateString, Map stateParams) {
        // Throws only when both inputs are empty; either one alone is enough.
        if (StringUtils.isEmpty(stateString) && (stateParams == null || stateParams.isEmpty())) {
            throw new IllegalArgumentException("This request doesn't make any sense");
        }

        HashMap eventParams = new HashMap();

        if (StringUtils.isNotEmpty(stateString)) {
            eventParams.put("customString1", stateString);
        }

        if (stateParams != null && !stateParams.isEmpty()) {
            JSONObject object = new JSONObject(stateParams);
            // The map is stored as a JSON string, not as a nested object.
            eventParams.put("customParams", object.toString());
        }

        trackEvent("mrgs:stat", eventParams);
    }

    // Splits the events into packs within the size limit and posts each pack
    public static void sendEvents(final String endpoint, final List events) {
        // The first pack is created up front, so the first event always has a pack to join.
        final List dividedEvents = new ArrayList();

        List splittedList = new ArrayList();
        dividedEvents.add(splittedList);

        int currentLength = 0;

        for (JSONObject event : (List<JSONObject>) events) {
            try {
                Charset charset = Charset.forName("utf-8");
                final int length = event.toString().getBytes(charset).length;
                // The test adds the pack's event count to its running byte total. Example: a
                // 100000-byte event fits (0 + 100000), but a following 40000-byte one gives 1 +
                // 140000 > 131070 and opens a new pack whose total restarts at 40000.
                if (splittedList.size() + (currentLength += length) > 131070) {
                    currentLength = length;
                    splittedList = new ArrayList();
                    dividedEvents.add(splittedList);
                }
                splittedList.add(event);
            } catch (Throwable t) {
                // An event that fails to serialise is dropped from every pack, and splitting
                // continues.
                MRGSLog.vp("MRGSTracker sendSafety, separate event by limit exception: " + t);
            }
        }

        for (List dividedEvent : (List<List>) dividedEvents) {
            final TaggedConfig config = TransferManager2.apiConfig;
            final JSONArray jsonArray = new JSONArray();
            for (JSONObject event : (List<JSONObject>) dividedEvent) {
                if (event != null) {
                    jsonArray.put(event);
                }
            }

            // A pack can end up empty, for instance when its only event was null, and is then
            // logged and skipped rather than posted.
            if (jsonArray.length() == 0) {
                MRGSLog.error("MRGServiceApi#customLogs, wasn't sent, because events size is 0: ");
                continue;
            }

            RequestBuilder requestBuilder = new RequestBuilder();
            // The URL comes from the shared apiConfig's server settings and tag, combined with the
            // normalised endpoint path.
            requestBuilder.setUrl(((ServerConfig) config.config).buildApiUrl(config.tag, endpoint));
            requestBuilder.setMethod(Method.POST, y_2.d(MediaType.APPLICATION_JSON, jsonArray.toString()));
            requestBuilder.persistent = true;
            HttpRequest httpRequest = requestBuilder.build();
            // Each pack is submitted as its own request, so one endpoint can produce several POSTs
            // per flush.
            StringUtils.execute(new BufferAddTask(httpRequest, 0));
        }
    }
}
