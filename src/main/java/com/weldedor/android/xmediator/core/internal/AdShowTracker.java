/*
 * Tracks one fullscreen ad's show flow. It stamps load, impression and show times from the
 * injected Clock, and on impression, close or show error it looks up the current load result for
 * the stored impression info and reports it. setPlacement needs to run before the other callbacks,
 * because it fills loadDurationMillis, impressionMillis and showStartMillis. onImpression and
 * onClosed also build stats lambdas around the AdViewTimeTracker's scope, while all three events
 * go to the AdFlowFactory reporter. The timing state lives in mutable public fields that the
 * methods share.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.ShowError;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.XMediatorToggles;

import java.util.Map;

public final class AdShowTracker {
    public final AdType adType;
    public final AdapterRepository adapterRepository;
    public final Clock clock;
    public String placementId;
    public final AdFlowFactory reporter;
    public final SessionTimer targetInfo;
    public final AdViewTimeTracker statsTracker;
    public final SessionConfig sessionConfig;
    /**
     * Clock value at load start; while it is null, setPlacement records no durations.
     */
    public Long loadStartMillis;
    /**
     * Clock value taken in setPlacement; onClosed measures showDurationMillis from it and skips
     * that step while it is null.
     */
    public Long impressionMillis;
    public long loadDurationMillis;
    public long showDurationMillis;
    /**
     * Starts at 0 rather than null and is passed unchanged into the impression, close and
     * show-error reports.
     */
    public Long renderDurationMillis = 0L;
    /**
     * Last value given to onImpression; onClosed and onShowError reuse it to find the current load
     * result.
     */
    public AdapterImpressionInfo impressionInfo;
    /**
     * Only the first onShowError fills this, so later errors report the delay measured at the
     * first one.
     */
    public Long errorDelayMillis;
    /**
     * Set together with impressionMillis in setPlacement; onShowError subtracts it from the clock
     * to get errorDelayMillis.
     */
    public long showStartMillis;

    public AdShowTracker(AdType adType, AdapterRepository adapterRepository, AdFlowFactory reporter, Clock clock, SessionTimer targetInfo, AdViewTimeTracker statsTracker, SessionConfig sessionConfig) {
        // getClass throws NullPointerException on a null argument; reporter, targetInfo and
        // sessionConfig are stored without this check.
        adType.getClass();
        adapterRepository.getClass();
        clock.getClass();
        statsTracker.getClass();
        this.adType = adType;
        this.adapterRepository = adapterRepository;
        this.reporter = reporter;
        this.clock = clock;
        this.targetInfo = targetInfo;
        this.statsTracker = statsTracker;
        this.sessionConfig = sessionConfig;
    }

    /**
     * Stores the placement and, once a load start exists, reads the clock three times; e.g. a load
     * start of 1000 and now() of 1500 give loadDurationMillis 500, with impressionMillis and
     * showStartMillis near 1500.
     */
    public final void setPlacement(String placementId2) {
        this.placementId = placementId2;
        Long loadStartMillis2 = this.loadStartMillis;
        if (loadStartMillis2 != null) {
            this.loadDurationMillis = this.clock.now() - loadStartMillis2;
            this.impressionMillis = this.clock.now();
            this.showStartMillis = this.clock.now();
        }
    }

    public final String onImpression(AdapterImpressionInfo adapterImpressionInfo) {
        this.impressionInfo = adapterImpressionInfo;
        // Resolves the load result that matches this impression through the repository's current
        // state.
        InternalLoadResult currentResult = this.adapterRepository.current().resultFor(this.impressionInfo);
        AdViewTimeTracker adViewTimeTracker = this.statsTracker;
        AdType trackedAdType = this.adType;
        String placementId2 = this.placementId;
        adViewTimeTracker.getClass();
        trackedAdType.getClass();
        // Without a LoadAdResult all stats lambdas are skipped, but the impression is still
        // reported below.
        LoadAdResult loadResult = currentResult.loadResult();
        if (loadResult != null) {
            float ecpm = loadResult.ecpm;
            AdType realAdType = currentResult.adType;
            XMediatorToggles toggles = XMediatorToggles.INSTANCE;
            // With this toggle on, the session stats and the load record use the result's real ad
            // type instead of the tracker's configured one; the eCPM and ad type stats use the
            // real type either way.
            if (toggles.getTrackRealAdTypeEnabled$com_weldedor_android_xmediator_core()) {
                trackedAdType = realAdType;
            }
            if (toggles.isSegmentationSessionStatsEnabled$com_weldedor_android_xmediator_core()) {
                // Session impression stats are sent only when segmentation session stats are
                // enabled.
                kotlinx.coroutines.c0_2.D(adViewTimeTracker.scope, null, null, new SessionImpressionStatsLambda(adViewTimeTracker, trackedAdType, ecpm, null), 3);
            }
            kotlinx.coroutines.c0_2.D(adViewTimeTracker.scope, null, null, new ImpressionEcpmLambda(adViewTimeTracker, realAdType, ecpm, null), 3);
            kotlinx.coroutines.c0_2.D(adViewTimeTracker.scope, null, null, new AdTypeStatsLambda(adViewTimeTracker, realAdType, null), 3);
            kotlinx.coroutines.c0_2.D(adViewTimeTracker.scope, null, null, new LoadAdSuspendLambda(adViewTimeTracker, currentResult, trackedAdType, ecpm, placementId2, null), 3);
        }
        Object obj = null;
        // Reads creative_type from the adapter's extras; a null info, a missing map or key, or a
        // non-String value all give null.
        Map extras = adapterImpressionInfo != null ? adapterImpressionInfo.getExtras() : null;
        if (extras != null) {
            obj = extras.get("creative_type");
        }
        String creativeType = obj instanceof String ? (String) obj : null;
        AdFlowFactory reporter = this.reporter;
        long loadDuration = this.loadDurationMillis;
        SessionTimer sessionTimer = this.targetInfo;
        // Returns the reporter's result; ImpressionStats is a snapshot of the SessionTimer's
        // counters and marks, or null when no timer was given.
        return reporter.reportImpression(currentResult, loadDuration, sessionTimer != null ? new ImpressionStats(sessionTimer.loadCount, sessionTimer.showCount, sessionTimer.errorCount, sessionTimer.firstMark, sessionTimer.lastMark) : null, this.placementId, this.renderDurationMillis, this.errorDelayMillis, creativeType);
    }

    /**
     * Measures how long the ad was shown, e.g. impression at 1500 and close at 9500 give 8000 ms;
     * without an impression time the previous showDurationMillis (0 at first) is reported.
     */
    public final void onClosed(Boolean rewarded) {
        Long impressionMillis2 = this.impressionMillis;
        if (impressionMillis2 != null) {
            this.showDurationMillis = this.clock.now() - impressionMillis2;
        }
        InternalLoadResult currentResult = this.adapterRepository.current().resultFor(this.impressionInfo);
        AdViewTimeTracker adViewTimeTracker = this.statsTracker;
        AdType adType2 = this.adType;
        long showDurationMillis2 = this.showDurationMillis;
        adViewTimeTracker.getClass();
        adType2.getClass();
        AdType realAdType = currentResult.adType;
        XMediatorToggles toggles = XMediatorToggles.INSTANCE;
        // Same type choice as in onImpression, but here the stats are sent whether or not the
        // result has a LoadAdResult.
        AdType trackedAdType = toggles.getTrackRealAdTypeEnabled$com_weldedor_android_xmediator_core() ? realAdType : adType2;
        if (toggles.isSegmentationSessionStatsEnabled$com_weldedor_android_xmediator_core()) {
            kotlinx.coroutines.c0_2.D(adViewTimeTracker.scope, null, null, new SessionCloseStatsLambda(adViewTimeTracker, trackedAdType, showDurationMillis2, null), 3);
        }
        kotlinx.coroutines.c0_2.D(adViewTimeTracker.scope, null, null, new AdTypeStatsLambda(adViewTimeTracker, realAdType, null), 3);
        kotlinx.coroutines.c0_2.D(adViewTimeTracker.scope, null, null, new CloseDurationLambda(adViewTimeTracker, currentResult, showDurationMillis2, null), 3);
        AdFlowFactory reporter = this.reporter;
        // Bundles the error delay, load, show and render timings with the reward flag; the other
        // arguments, including 72, are passed as given.
        AdCloseDetails closeDetails = new AdCloseDetails(this.errorDelayMillis, this.loadDurationMillis, this.showDurationMillis, null, this.renderDurationMillis, rewarded, null, 72);
        RequestType closed = RequestType.Closed;
        // The close goes out twice: first as a dispatched Closed event that also carries the
        // placement, then as a direct report with the same details.
        reporter.dispatchEvent(closed, null, new ClosedEventLambda(reporter, currentResult, closeDetails, this.placementId, null));
        reporter.reportEvent(closed, currentResult, closeDetails);
    }

    /**
     * e.g. showStartMillis 1500 and a first error at 1800 give errorDelayMillis 300.
     */
    public final void onShowError(ShowError showError) {
        showError.getClass();
        if (this.errorDelayMillis == null) {
            this.errorDelayMillis = this.clock.now() - this.showStartMillis;
        }
        AdFlowFactory reporter = this.reporter;
        InternalLoadResult currentResult = this.adapterRepository.current().resultFor(this.impressionInfo);
        long loadDuration = this.loadDurationMillis;
        SessionTimer sessionTimer = this.targetInfo;
        reporter.reportShowError(currentResult, loadDuration, showError, sessionTimer != null ? new ImpressionStats(sessionTimer.loadCount, sessionTimer.showCount, sessionTimer.errorCount, sessionTimer.firstMark, sessionTimer.lastMark) : null, this.placementId, this.renderDurationMillis, this.errorDelayMillis);
    }
}
