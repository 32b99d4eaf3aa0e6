package games.my.mrgs.tracker;

import app.tornerio.MrgsCrypto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import preconditions.KeyFetcher;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.internal.utils.ThreadUtils;

import util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MRGSTracker is the entry point for analytics.
 */
public final class MRGSTracker {

    /**
     * Private constructor, because every entry point is static and goes through the shared
     * EventTracker2 instance.
     */
    private MRGSTracker() {}

    public static void flush() {
        EventTracker2.getInstance().flush();
    }

    /**
     * Set values of default event parameters.
     * Used for every event.
     * @param params values to override
     */
    public static void setDefaultEventParameters (@NonNull Map<String, Object> params) {
        EventTracker2 tracker = EventTracker2.getInstance();
        MRGSLog.d("Setup default event parameters: " + params);
        // Replaces the defaults with a copy rather than merging, so later changes to the caller's
        // map have no effect. A null map throws NullPointerException here.
        tracker.customParams = new HashMap<>(params);
    }

    /**
     * Track event
     * @param event MRGSTrackerEvent instance
     */
    @Deprecated
    public static void trackEvent(@NonNull MRGSTrackerEvent event) {
        EventTracker2 tracker = EventTracker2.getInstance();
        MRGSLog.vp("MRGSTracker trackEvent: " + event);
        // Despite @NonNull, a null event is logged and dropped rather than thrown on.
        if (event == null) {
            MRGSLog.d("MRGSTracker trackEvent, failed: event cannot be null");
            return;
        }
        // Null and empty endpoints are both rejected on the caller's thread, before any background
        // work is queued.
        if (StringUtils.isEmpty(event.endpoint)) {
            MRGSLog.d("MRGSTracker trackEvent, failed: event's endpoint cannot be null or empty");
            return;
        }
        // 0: event task
        ThreadUtils.invokeInBackground(new BackgroundTrackTask(tracker, event, 0));
    }

    /**
     * Track event
     * @param eventName event name
     * @param eventParams event parameters
     */
    public static void trackEvent(@NonNull String eventName, @Nullable Map<String, Object> eventParams) {
        EventTracker2.getInstance().trackEvent(eventName, eventParams);
    }

    /**
     * Track profile
     * @param profile profile to update
     */
    public static void trackProfile (@NonNull TrackerPlaceholder profile) {
        EventTracker2.getInstance();
        MRGSLog.d("MRGSTracker trackProfile: " + profile);
        KeyFetcher.checkNotNull(profile, "profile cannot be null");
        throw null;
    }

    /**
     * Track ad revenue
     * @param network source network of ad
     * @param adUnitId id of ad unit
     * @param revenue ad revenue value
     * @param currency currency of the revenue
     * @param customParameters map of custom parameters
     */
    public static void trackAdRevenue(@NonNull String network,
                                      @NonNull String adUnitId,
                                      double revenue,
                                      @NonNull String currency,
                                      @Nullable Map<String, String> customParameters)
    {
        EventTracker2.getInstance().trackAdRevenue(network, adUnitId, revenue, currency, customParameters);
    }

    /**
     * Overload without custom parameters, which passes null for them.
     */
    public static void trackAdRevenue(@NonNull String network,
                                      @NonNull String adUnitId,
                                      double revenue,
                                      @NonNull String currency)
    {
        EventTracker2.getInstance().trackAdRevenue(network, adUnitId, revenue, currency, null);
    }

    /**
     * Track user profile
     * @param userProfile user profile information
     */
    @Deprecated
    public static void trackUserProfile (@NonNull MRGSTrackerUserProfile userProfile) {
        EventTracker2 tracker = EventTracker2.getInstance();
        MRGSLog.d("MRGSTracker trackUserProfile: " + userProfile);
        // Despite @NonNull, a null profile is logged and dropped rather than thrown on.
        if (userProfile == null) {
            MRGSLog.d("MRGSTracker trackUserProfile, failed: profile cannot be null");
            return;
        }
        // The profile is tied to the current MRGSUsers id. Without one, the call returns and
        // nothing is queued.
        String currentUserId = MRGSUsers.getInstance().getCurrentUserId();
        if (StringUtils.isEmpty(currentUserId)) {
            MRGSLog.d("MRGSTracker trackUserProfile, failed: user id wasn't set with MRGSUsers");
            return;
        }
        // Id and update time are written into the caller's own profile object before it is queued.
        userProfile.setUserId(currentUserId);
        userProfile.setUpdateTime(MrgsCrypto.unixTimestamp());
        // 1: user profile task
        ThreadUtils.invokeInBackground(new BackgroundTrackTask(tracker, userProfile, 1));
    }

}
