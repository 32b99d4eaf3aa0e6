/*
 * Bridges a native ad adapter's show callbacks to session tracking, analytics and the app's
 * Native.Listener. An impression, with or without AdapterImpressionInfo, is logged, sets
 * impressionReported, records the show-to-impression time once, notifies the session, and then
 * builds ImpressionData for the analytics router and the listener. A click is logged, handed to
 * the session's AdEventTracker with the current timings, and then passed to the listener. The
 * dismiss, show and show-failure callbacks do nothing beyond a null check.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Native;
import com.drabenex.xmediator.core.api.entities.ImpressionData;
import com.drabenex.xmediator.core.api.listeners.ShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.domain.native_.NativeAdapter;
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger;
import com.drabenex.xmediator.core.utils.logging.Level;

public final class NativeShowListener implements AdapterShowListener {
    /**
     * Set to true on every impression and never cleared in this class.
     */
    public boolean impressionReported;
    public final AdShowTracker session;
    public final NativeAdapter adapter;
    public final AdTypeLogger logger;
    public final AdRequest2 adRequest;
    /**
     * Assigned from outside; while it is null, the app receives no impression or click callbacks.
     */
    public Native.Listener nativeListener;
    /**
     * Assigned from outside and passed into ImpressionData as is, so it may be null there.
     */
    public String adUnitId;
    public final CoroutineDispatchers dispatchers;

    public NativeShowListener(AdRequest2 adRequest, AdShowTracker adShowTracker, NativeAdapter nativeAdapter, AdTypeLogger adTypeLogger) {
        // Each listener creates its own CoroutineDispatchers rather than receiving one.
        CoroutineDispatchers dispatchers = new CoroutineDispatchers();
        // adRequest and the logger must be non-null; the tracker and the adapter are not checked.
        adRequest.getClass();
        adTypeLogger.getClass();
        this.adRequest = adRequest;
        this.session = adShowTracker;
        this.adapter = nativeAdapter;
        this.logger = adTypeLogger;
        this.dispatchers = dispatchers;
    }

    public static final String clickedMessage(NativeShowListener listener) {
        return TextFormatter.appendParts(new StringBuilder("(lid:"), listener.adRequest.loadId.value, ") Received showListener#onClicked");
    }

    public final void handleImpression(AdapterImpressionInfo adapterImpressionInfo) {
        this.logger.log(Level.INFO, new MessageThunk(this, 1));
        this.impressionReported = true;
        AdShowTracker adShowTracker = this.session;
        // Record the time from show start to the first impression only once
        if (adShowTracker.impressionTime == null) {
            // Example: a showTime of 1000 and a clock reading of 1250 store 250; later impressions
            // leave it at 250.
            adShowTracker.impressionTime = adShowTracker.clock.now() - adShowTracker.showTime;
        }
        adShowTracker.impressionNotifier.notifyImpression();
        // Runs after the notifier, so the session's impression bookkeeping happens even when
        // ImpressionData is later null.
        String onImpression = this.session.onImpression(adapterImpressionInfo);
        ImpressionData.Companion companion = ImpressionData.Companion;
        AdRequest2 request = this.adRequest;
        // From the no-argument onNetworkImpression, adapterImpressionInfo is null here, and null
        // is what applyImpressionInfo and onImpression receive.
        ImpressionData from = companion.from(onImpression, LoadResultMapper.toLoadResult(request.applyImpressionInfo(adapterImpressionInfo)), this.adRequest.placementId, this.adUnitId, request.adType);
        // A null ImpressionData stops here: timing and notification have already run, but neither
        // analytics nor the app listener is told.
        if (from == null) {
            return;
        }
        // Analytics routing happens only when the router singleton exists; the app listener is
        // still called either way.
        if (AnalyticsEventRouter.instance != null) {
            AnalyticsEventRouter.routeImpression(from);
        }
        ShowListener listener = this.nativeListener;
        if (listener != null) {
            listener.onImpression(from);
        }
    }

    @Override // com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
    public void onClicked() {
        this.logger.log(Level.INFO, new MessageThunk(this, 0));
        AdShowTracker adShowTracker = this.session;
        AdEventTracker eventTracker = adShowTracker.eventTracker;
        // The request is looked up by requestKey in the store's current contents at click time,
        // not captured when the listener was created.
        AdRequest2 adRequest = adShowTracker.requestStore.current().get(adShowTracker.requestKey);
        long loadTime = adShowTracker.loadTime;
        String label = adShowTracker.label;
        Long loadDuration = adShowTracker.loadDuration;
        Long impressionTime = adShowTracker.impressionTime;
        // impressionTime is still null if the click arrives before any impression.
        EventTimings timings = new EventTimings(impressionTime, loadTime, null, null, loadDuration, null, null, 108);
        AdEventType eventType = AdEventType.Click;
        // The click reaches eventTracker twice, once through launch with a TrackEventTask and once
        // through track, both with the same request and timings.
        eventTracker.launch(eventType, null, new TrackEventTask(eventTracker, adRequest, timings, label, null));
        eventTracker.track(eventType, adRequest, timings);
        ShowListener listener = this.nativeListener;
        if (listener != null) {
            listener.onClicked();
        }
    }

    @Override // com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
    public void onDismissed() {
    }

    @Override // com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
    public void onFailedToShow(AdapterShowError adapterShowError) {
        // Only the null check runs; the failure is not forwarded anywhere.
        adapterShowError.getClass();
    }

    @Override // com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
    public void onNetworkImpression(AdapterImpressionInfo adapterImpressionInfo) {
        adapterImpressionInfo.getClass();
        // Both impression overloads share handleImpression, and this one passes the network's info
        // along.
        handleImpression(adapterImpressionInfo);
    }

    @Override // com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
    public void onShowed() {
    }

    @Override // com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
    public void onNetworkImpression() {
        handleImpression(null);
    }

    /**
     * Log text naming the load id together with the request summary, built only when called.
     */
    public static final String impressionMessage(NativeShowListener listener) {
        return "(lid:" + listener.adRequest.loadId.value + ") Received showListener#onNetworkImpression - " + listener.adRequest.summary();
    }

}
