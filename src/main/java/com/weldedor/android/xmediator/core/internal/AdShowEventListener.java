/*
 * Receives show-lifecycle callbacks from a mediation adapter and relays them to the owning
 * FullscreenAd2. Each callback can log, notify the ad's optional event detector, update the ad's
 * show session and call the publisher's ShowListener when one is set. Request data is read from
 * stateProvider.currentAdRequest() at the time of each callback. Impressions are tracked on one of
 * two paths, chosen by onShowDetected: when the show is detected, or when the network reports its
 * impression. trackImpression records the Impression event with the close synchronizer, builds
 * ImpressionData, routes it to analytics and defers delivery to the listener through the show
 * tracker.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.entities.ImpressionData;
import com.drabenex.xmediator.core.api.entities.ShowError;
import com.drabenex.xmediator.core.api.listeners.ShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.utils.logging.Level;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.UUID;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;

public final class AdShowEventListener implements AdapterShowListener {
    public final FullscreenAd2 ad;
    public final AdResultProvider stateProvider;

    public AdShowEventListener(FullscreenAd2 ad, AdResultProvider stateProvider) {
        this.ad = ad;
        this.stateProvider = stateProvider;
    }

    /**
     * Log text for the callbacks, tagged with the lifecycle id of the request current at the time
     * the message is built.
     */
    public static final String clickedMessage(AdShowEventListener listener) {
        return "(lid:" + listener.stateProvider.currentAdRequest().adLifecycle.id + ") Received showListener#onClicked";
    }

    public static final String failedToShowMessage(AdShowEventListener listener) {
        return "(lid:" + listener.stateProvider.currentAdRequest().adLifecycle.id + ") Received showListener#onFailedToShow";
    }

    public static final String showedMessage(AdShowEventListener listener) {
        return "(lid:" + listener.stateProvider.currentAdRequest().adLifecycle.id + ") Received showListener#onShowed";
    }

    /**
     * Used by trackImpression when the ad has no show session: a fresh random UUID becomes the
     * impression id, and a warning carrying the request and that id is logged.
     */
    public final String fallbackImpressionId(AdRequest2 adRequest) {
        String uuid = UUID.randomUUID().toString();
        this.ad.logger.log(Level.WARN, new DispatchingFunction0(6, adRequest, uuid));
        return uuid;
    }

    @Override
    public final void onClicked() {
        this.ad.logger.log(
                Level.INFO,
                new ResultSwitchFunction(this, 0)
        );
        FullscreenEventDetector eventDetector = this.ad.eventDetector;
        if (eventDetector != null) {
            eventDetector.handleShowEvent(ShowEventType.CLICK);
        }
        // A click is reported only while a show session exists. The request is enriched with the
        // session's impression info, and the session's timing values go into the ShowDetails.
        AdShowTracker adShowTracker = this.ad.showSession;
        if (adShowTracker != null) {
            AdRequest2 clickedRequest = adShowTracker.adapterRepository.currentAdRequest().applyImpressionInfo(adShowTracker.impressionInfo);
            ShowDetails details = new ShowDetails(
                    adShowTracker.errorDelayMillis,
                    Long.valueOf(adShowTracker.loadDurationMillis),
                    null,
                    null,
                    adShowTracker.renderDurationMillis,
                    null,
                    null,
                    108
            );
            // The reporter receives the click twice: once as a ReportEventTask that also carries
            // the session's show id, and once through a direct report call.
            adShowTracker.reporter.dispatch(
                    RequestType.Click,
                    null,
                    new ReportEventTask(adShowTracker.reporter, clickedRequest, details, adShowTracker.showId, null)
            );
            adShowTracker.reporter.report(RequestType.Click, clickedRequest, details);
        }
        // The publisher's listener hears about the click only after the internal tracking above
        // has run.
        Object showListener = this.ad.showListener;
        if (showListener != null) {
            ((ShowListener) showListener).onClicked();
        }
    }

    @Override
    public final void onDismissed() {
        FullscreenEventDetector eventDetector = this.ad.eventDetector;
        if (eventDetector != null) {
            eventDetector.handleShowEvent(ShowEventType.DISMISS);
        }
        // Dismissal is not forwarded at once. The close synchronizer waits, according to the
        // current request's ad config, and then runs the callback built from the ad and this
        // listener.
        CloseEventSynchronizer closeEventSynchronizer = this.ad.showCoordinator;
        AdConfig adConfig = this.stateProvider.currentAdRequest().adConfig;
        FullscreenAd2 ad = this.ad;
        closeEventSynchronizer.waitForEvents(adConfig, new DispatchingFunction0(4, ad, this));
    }

    @Override
    public final void onFailedToShow(AdapterShowError adapterShowError) {
        ShowError showError;
        this.ad.logger.log(
                Level.INFO,
                new ResultSwitchFunction(this, 2)
        );
        FullscreenEventDetector eventDetector = this.ad.eventDetector;
        if (eventDetector != null) {
            eventDetector.handleShowEvent(ShowEventType.FAIL_SHOW);
        }
        FullscreenAd2 ad = this.ad;
        AdResultProvider adResultProvider = this.stateProvider;
        // ShowFailed keeps the adapter's error code and error name, Blocked becomes
        // NoLongerAvailable, and any other subtype throws NoWhenBranchMatchedException.
        if (adapterShowError instanceof AdapterShowError.ShowFailed) {
            AdapterShowError.ShowFailed showFailed = (AdapterShowError.ShowFailed) adapterShowError;
            showError = new ShowError.ShowFailed(showFailed.getAdapterCode(), showFailed.getErrorName());
        } else {
            if (!(adapterShowError instanceof AdapterShowError.Blocked)) {
                throw new NoWhenBranchMatchedException();
            }
            showError = ShowError.NoLongerAvailable.INSTANCE;
        }
        ad.onShowFailed(adResultProvider, showError, true);
    }

    @Override
    public final void onNetworkImpression() {
        FullscreenEventDetector eventDetector = this.ad.eventDetector;
        if (eventDetector != null) {
            eventDetector.handleShowEvent(ShowEventType.IMPRESSION);
        }
        // This overload has no adapter info, so handleImpression receives null and the request is
        // used without extra impression info.
        handleImpression(null);
    }

    @Override
    public final void onShowed() {
        this.ad.logger.log(
                Level.INFO,
                new ResultSwitchFunction(this, 3)
        );
        FullscreenEventDetector eventDetector = this.ad.eventDetector;
        if (eventDetector != null) {
            eventDetector.handleShowEvent(ShowEventType.SHOW);
        }
        AdShowTracker adShowTracker = this.ad.showSession;
        if (adShowTracker != null) {
            // The delay since the show started is stored only on the first onShowed; later calls
            // keep that first value. For example, showStartMillis 1000 with the clock at 1350
            // stores 350.
            if (adShowTracker.errorDelayMillis == null) {
                adShowTracker.errorDelayMillis = adShowTracker.clock.currentTimeMillis() - adShowTracker.showStartMillis;
            }
            adShowTracker.statsTracker.onShown();
        }
        Object showListener = this.ad.showListener;
        if (showListener != null) {
            ((ShowListener) showListener).onShowed();
        }
        // The ad is marked shown only after the listener's onShowed has run. dispatchImpression
        // defers impression delivery on this same showTracker.
        this.ad.showTracker.markShown();
        FullscreenAd2 fullscreenAd2 = this.ad;
        AdRequest2 adRequest = this.stateProvider.currentAdRequest();
        OnShowDetectedResult onShowDetectedResult = fullscreenAd2.onShowDetected(adRequest);
        // Unless the impression is reported by the network's own callback, it is tracked on show.
        if (!onShowDetectedResult.awaitsNetworkImpression) {
            trackImpression(this.stateProvider.currentAdRequest(), null);
        }
    }

    /**
     * Passes impression data to the publisher's ShowListener if one is set. It returns Unit so it
     * can serve as a Kotlin function body.
     */
    public static final Unit forwardImpression(FullscreenAd2 ad, ImpressionData impressionData) {
        Object showListener = ad.showListener;
        if (showListener != null) {
            ((ShowListener) showListener).onImpression(impressionData);
        }
        return Unit.INSTANCE;
    }

    /**
     * Warning texts for checkImpressionWarnings, each tagged with the ad space id, the placement
     * id and the current ad space.
     */
    public static final String nullAdNotifierMessage(FullscreenAd2 ad, AdRequest2 adRequest) {
        return "(" + ad.adSpaceId + ") placementId: " + adRequest.placementId + " adSpace: " + ad.currentAdSpace + " -- AdNotifier is null";
    }

    public static final String nullImpressionDataMessage(FullscreenAd2 ad, AdRequest2 adRequest) {
        return "(" + ad.adSpaceId + ") placementId: " + adRequest.placementId + " adSpace: " + ad.currentAdSpace + " -- impressionData is null";
    }

    @Override
    public final void onNetworkImpression(AdapterImpressionInfo adapterImpressionInfo) {
        FullscreenEventDetector eventDetector = this.ad.eventDetector;
        if (eventDetector != null) {
            eventDetector.handleShowEvent(ShowEventType.IMPRESSION);
        }
        handleImpression(adapterImpressionInfo);
    }

    /**
     * Completes a dismissal by handing the current state provider to the ad's onDismissed2, with
     * null as the second argument.
     */
    public static final Unit dismissAfterEvents(FullscreenAd2 ad, AdShowEventListener rt) {
        ad.onDismissed2(rt.stateProvider, null);
        return Unit.INSTANCE;
    }

    public final void handleImpression(AdapterImpressionInfo adapterImpressionInfo) {
        this.ad.logger.log(
                Level.INFO,
                new ResultSwitchFunction(this, 1)
        );
        FullscreenAd2 fullscreenAd2 = this.ad;
        AdRequest2 adRequest = this.stateProvider.currentAdRequest();
        // This is the reverse of the check in onShowed: network callbacks track the impression
        // only when onShowDetected says a network impression is awaited. For a given result,
        // therefore, only one of the two paths tracks.
        if (fullscreenAd2.onShowDetected(adRequest).awaitsNetworkImpression) {
            trackImpression(this.stateProvider.currentAdRequest(), adapterImpressionInfo);
        }
    }

    public static final String networkImpressionMessage(AdShowEventListener listener) {
        return "(lid:" + listener.stateProvider.currentAdRequest().adLifecycle.id + ") Received showListener#onNetworkImpression - " + listener.stateProvider.currentAdRequest().describeNetwork();
    }

    public final void trackImpression(AdRequest2 adRequest, AdapterImpressionInfo adapterImpressionInfo) {
        CloseEventSynchronizer closeEventSynchronizer = this.ad.showCoordinator;
        RequestType impression = RequestType.Impression;
        // receivedEvents behaves as a set, so add returns true only for the first Impression and
        // repeated impressions never re-run the close check. The pending close is released when a
        // close callback is waiting and either no events are required or all required events have
        // arrived.
        if (closeEventSynchronizer.receivedEvents.add(impression)) {
            if (closeEventSynchronizer.onCloseCallback != null) {
                if (closeEventSynchronizer.requiredEvents.isEmpty()
                        || closeEventSynchronizer.receivedEvents.containsAll(closeEventSynchronizer.requiredEvents)) {
                    closeEventSynchronizer.notifyClosed();
                }
            }
        }
        AdShowTracker adShowTracker = this.ad.showSession;
        // With a show session, the impression id comes from the session. Without one, a random id
        // is generated and a warning is logged.
        String onImpression = adShowTracker != null ? adShowTracker.onImpression(adapterImpressionInfo) : fallbackImpressionId(adRequest);
        // from may return null. checkImpressionWarnings logs that case, and only non-null data is
        // routed to analytics and dispatched.
        ImpressionData impressionData = ImpressionData.Companion.from(
                onImpression,
                AdapterEventMapper.toLoadResult(adRequest.applyImpressionInfo(adapterImpressionInfo)),
                adRequest.placementId,
                this.ad.currentAdSpace,
                adRequest.adType
        );
        checkImpressionWarnings(impressionData, adRequest);
        if (impressionData != null) {
            // Analytics routing happens only after the router singleton has been created; delivery
            // to the listener does not depend on it.
            if (AnalyticsEventRouter.instance != null) {
                AnalyticsEventRouter.routeImpression(impressionData);
            }
            dispatchImpression(impressionData);
        }
    }

    /**
     * Delivery to the listener is wrapped and handed to showTracker.runWhenShown instead of being
     * called directly.
     */
    public final void dispatchImpression(ImpressionData impressionData) {
        FullscreenAd2 fullscreenAd2 = this.ad;
        fullscreenAd2.showTracker.runWhenShown(new DispatchingFunction0(5, fullscreenAd2, impressionData));
    }

    public static final String untrackedImpressionMessage(AdRequest2 adRequest, String impressionId) {
        return adRequest.describeNetwork() + " tracked its impression " + impressionId + " without an adNotifier";
    }

    /**
     * The three checks are independent, so a single impression can log up to three warnings: no
     * show session, null impression data and no show listener.
     */
    public final void checkImpressionWarnings(ImpressionData impressionData, AdRequest2 adRequest) {
        if (this.ad.showSession == null) {
            XMediatorLogger.INSTANCE.warning_brL6HTI(
                    this.ad.logCategory,
                    new MultiSourceSupplier(this.ad, adRequest, 0)
            );
        }
        if (impressionData == null) {
            XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
            FullscreenAd2 fullscreenAd2 = this.ad;
            xMediatorLogger.warning_brL6HTI(
                    fullscreenAd2.logCategory,
                    new MultiSourceSupplier(fullscreenAd2, adRequest, 1)
            );
        }
        if (this.ad.showListener == null) {
            XMediatorLogger.INSTANCE.warning_brL6HTI(
                    this.ad.logCategory,
                    new MultiSourceSupplier(this.ad, adRequest, 2)
            );
        }
    }

    public static final String nullShowListenerMessage(FullscreenAd2 ad, AdRequest2 adRequest) {
        return "(" + ad.adSpaceId + ") placementId: " + adRequest.placementId + " adSpace: " + ad.currentAdSpace + " -- showListener is null";
    }
}
