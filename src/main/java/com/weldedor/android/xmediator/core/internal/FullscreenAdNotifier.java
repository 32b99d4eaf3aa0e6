/*
 * Tracks one fullscreen ad show and reports its impression, impression error, click and close
 * through AdFlowFactory. Each report resolves the request with the adResolver's
 * applyImpressionInfo and the stored impression info. onShow should run first, because it stores
 * the ad space and the start times that later calls measure against. timeToShow is set once, by
 * whichever of markShowed or notifyImpressionError comes first. showDuration is computed on close.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.ShowError;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;

import java.util.Map;

public final class FullscreenAdNotifier {
    public final AdRequest2 adResolver;
    public final AdFlowFactory flowFactory;
    public final Clock clock;
    public String adSpace;
    /**
     * Set by onShow. If it is still null at close, showDuration keeps its previous value, which is
     * 0 on a fresh instance.
     */
    public Long showTimestamp;
    public long showDuration;
    /**
     * Null until the first markShowed or impression error; later calls keep that first
     * measurement.
     */
    public Long timeToShow;
    public AdapterImpressionInfo impressionInfo;
    /**
     * Stays 0 before onShow, in which case timeToShow would equal the raw clock reading.
     */
    public long showRequestedAt;

    public FullscreenAdNotifier(AdRequest2 adRequest2, AdFlowFactory adFlowFactory, DefaultClock clock) {
        this.adResolver = adRequest2;
        this.flowFactory = adFlowFactory;
        this.clock = clock;
    }

    public static String onShowMessage(String adSpace) {
        return StringCombiner.combine("#onShow adSpace=", adSpace);
    }

    public static String notifyClickMessage() {
        return "#notifyClick";
    }

    public static String notifyCloseMessage() {
        return "#notifyClose";
    }

    public static String notifyShowedMessage() {
        return "#notifyShowed";
    }

    public static String impressionMessage(AdapterImpressionInfo adapterImpressionInfo) {
        return "#notifyImpression impressionInfo=" + adapterImpressionInfo;
    }

    public static String impressionErrorMessage(ShowError showError) {
        return "#notifyImpressionError " + showError;
    }

    public final void onShow(String adSpace) {
        InternalLogger.log("IAFFullscreenAdNotifier", new StringLogMessage(adSpace, 24));
        this.adSpace = adSpace;
        // showTimestamp feeds showDuration at close, while showRequestedAt feeds timeToShow.
        this.showTimestamp = this.clock.now();
        this.showRequestedAt = this.clock.now();
    }

    public final void markShowed() {
        InternalLogger.log("IAFFullscreenAdNotifier", new ServiceInitFunction(11));
        if (this.timeToShow == null) {
            // Example: onShow at 1000 and markShowed at 1350 give timeToShow 350. A second
            // markShowed leaves it at 350.
            this.timeToShow = Long.valueOf(this.clock.now() - this.showRequestedAt);
        }
    }

    public final String notifyImpression(AdapterImpressionInfo adapterImpressionInfo) {
        InternalLogger.log("IAFFullscreenAdNotifier", new ImpressionLogMessage(adapterImpressionInfo, 1));
        // Stored so the later error, click and close reports resolve against the same impression
        // info. A null argument clears it.
        this.impressionInfo = adapterImpressionInfo;
        Map<String, Object> extras = adapterImpressionInfo != null ? adapterImpressionInfo.getExtras() : null;
        // creative_type is forwarded only when the extras hold a String under that key. Missing
        // extras, a missing key or a non-String value all send null.
        return this.flowFactory.buildImpression(this.adResolver.applyImpressionInfo(adapterImpressionInfo), 0L, null, this.adSpace, 0L, this.timeToShow, extras != null ? extras.get("creative_type") instanceof String ? (String) extras.get("creative_type") : null : null);
    }

    public final void notifyImpressionError(ShowError showError) {
        InternalLogger.log("IAFFullscreenAdNotifier", new LogMessageSupplier(showError, 11));
        // An impression error also fixes timeToShow if markShowed never ran, so the error report
        // carries a time even without a successful show.
        if (this.timeToShow == null) {
            this.timeToShow = Long.valueOf(this.clock.now() - this.showRequestedAt);
        }
        this.flowFactory.reportImpressionError(this.adResolver.applyImpressionInfo(this.impressionInfo), 0L, showError, null, this.adSpace, 0L, this.timeToShow);
    }

    public final void notifyClick() {
        InternalLogger.log("IAFFullscreenAdNotifier", new ServiceInitFunction(12));
        AdFlowFactory adFlowFactory = this.flowFactory;
        AdRequest2 resolvedRequest = this.adResolver.applyImpressionInfo(this.impressionInfo);
        ShowDetails showDetails = new ShowDetails(this.timeToShow, 0L, null, null, 0L, null, null, 108);
        // dispatch and recordEvent receive the same resolved request and show details, so both see
        // identical click data.
        adFlowFactory.dispatch(RequestType.Click, null, new ConfigFetchLambda(adFlowFactory, resolvedRequest, showDetails, this.adSpace, null));
        adFlowFactory.recordEvent(RequestType.Click, resolvedRequest, showDetails);
    }

    public final void notifyClose() {
        InternalLogger.log("IAFFullscreenAdNotifier", new ServiceInitFunction(13));
        Long l = this.showTimestamp;
        if (l != null) {
            long jLongValue = l.longValue();
            // Example: onShow at 2000 and close at 7000 give showDuration 5000.
            this.showDuration = this.clock.now() - jLongValue;
        }
        AdRequest2 resolvedRequest = this.adResolver.applyImpressionInfo(this.impressionInfo);
        AdFlowFactory adFlowFactory = this.flowFactory;
        ShowDetails showDetails = new ShowDetails(this.timeToShow, 0L, this.showDuration, null, 0L, null, null, 72);
        // As with clicks, the dispatched close and the recorded event share one ShowDetails
        // carrying timeToShow and showDuration.
        adFlowFactory.dispatch(RequestType.Closed, null, new ResolveCoroutine(adFlowFactory, resolvedRequest, showDetails, this.adSpace, null));
        adFlowFactory.recordEvent(RequestType.Closed, resolvedRequest, showDetails);
    }
}
