/*
 * Receives show events from a banner's network adapter and passes them on to the banner's public
 * listener, adding logging, click reporting and impression handling. Dismiss and show events are
 * logged at debug level and then forwarded. Clicks are logged, reported through the banner ad's
 * show tracker both asynchronously and directly, then forwarded. A runtime toggle chooses one of
 * two paths for network impressions: hand them to the banner ad's impression notifier, or convert
 * them to a load result, forward that, and build impression data in notifyImpression when the
 * request and viewability settings allow it.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.api.Banner;
import com.drabenex.xmediator.core.api.BannerKt;
import com.drabenex.xmediator.core.api.entities.ImpressionData;
import com.drabenex.xmediator.core.api.entities.InstanceResult;
import com.drabenex.xmediator.core.api.entities.LoadResult;
import com.drabenex.xmediator.core.api.listeners.ShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.utils.XMediatorToggles;
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger;
import com.drabenex.xmediator.core.utils.logging.Level;
import com.weldedor.android.xmediator.core.banner.BannerAd;

public final class BannerShowListener implements AdapterShowListener {
    public final Banner banner;
    public final BannerAd bannerAd;
    public final InternalLoadResult request;
    public final AdTypeLogger logger;
    public final ViewabilityConfigurations adSpace;

    /**
     * banner, request, logger and adSpace are checked with getClass, which throws on null;
     * bannerAd is stored without a check.
     */
    public BannerShowListener(Banner banner, BannerAd bannerAd, InternalLoadResult request, AdTypeLogger logger, ViewabilityConfigurations adSpace) {
        banner.getClass();
        request.getClass();
        logger.getClass();
        adSpace.getClass();
        this.banner = banner;
        this.bannerAd = bannerAd;
        this.request = request;
        this.logger = logger;
        this.adSpace = adSpace;
    }

    @Override
    public final void onDismissed() {
        this.logger.log(Level.DEBUG, new NoArgSupplier(26));
        // The public listener is optional; when the banner has none, the event is only logged.
        Banner.Listener listener = this.banner.getListener();
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public static final String getDismissedLogMessage() {
        return "Received showListener#onDismissed";
    }

    @Override
    public final void onShowed() {
        this.logger.log(Level.DEBUG, new NoArgSupplier(25));
        Banner.Listener listener = this.banner.getListener();
        if (listener != null) {
            listener.onShowed();
        }
    }

    public static final String getShowedLogMessage() {
        return "Received showListener#onShowed";
    }

    @Override
    public final void onClicked() {
        this.logger.log(Level.INFO, new DualInvoker(this, 0));
        AdShowTracker adNotifier = this.bannerAd.getAdNotifier$com_weldedor_android_xmediator_core();
        AdFlowFactory reporter = adNotifier.reporter;
        // The click is reported against the tracker's stored load result, with the tracker's
        // current impression info applied to it.
        InternalLoadResult successResult = adNotifier.adapterRepository.getLoadResult().applyImpressionInfo(adNotifier.impressionInfo);
        long loadDurationMillis = adNotifier.loadDurationMillis;
        String str = adNotifier.placementId;
        // Error delay, load duration and render duration come from the show tracker; the other
        // detail slots are left null.
        ShowDetails dto = new ShowDetails(adNotifier.errorDelayMillis, loadDurationMillis, null, null, adNotifier.renderDurationMillis, null, null, 108);
        AdContext type = AdContext.Click;

        // The click goes out both ways: first an asynchronous notification that also gets the
        // placement id, then a direct event. The listener is called only after both have been
        // started.
        reporter.notifyAsync(type, null, new ConfigFetchLambda(reporter, successResult, dto, str, null));
        reporter.notifyEvent(type, successResult, dto);

        ShowListener it = this.banner.getListener();
        if (it != null) {
            it.onClicked();
        }
    }

    public static final String getClickedLogMessage(BannerShowListener bannerShowListener) {
        // Produces text such as "(lid:<lifecycle id>) Received showListener#onClicked".
        return StringBuilderHelper.appendParts(new StringBuilder("(lid:"), bannerShowListener.request.adLifecycle.id, ") Received showListener#onClicked");
    }

    /**
     * Pushes the banner's current ad space to the show tracker before calling onImpression. The
     * key that onImpression returns is combined with the load result, placement id, ad space and
     * ad type to build ImpressionData.
     */
    public final void notifyImpression(LoadResult result, AdapterImpressionInfo adapterImpressionInfo) {
        this.logger.log(Level.INFO, new DelegatingFunction0(9, result, this));

        this.bannerAd.getAdNotifier$com_weldedor_android_xmediator_core().updateAdSpace(this.banner.getAdSpace());
        String key = this.bannerAd.getAdNotifier$com_weldedor_android_xmediator_core().onImpression(adapterImpressionInfo);
        ImpressionData impressionData = ImpressionData.Companion.from(key, result, this.request.placementId, this.banner.getAdSpace(), this.request.adType);

        // When ImpressionData.from gives null, neither the analytics router nor the listener hears
        // about this impression.
        if (impressionData != null) {
            // Analytics routing happens only once a router instance exists; the listener is called
            // either way.
            if (AnalyticsEventRouter.instance != null) {
                AnalyticsEventRouter.routeImpression(impressionData);
            }
            ShowListener listener = this.banner.getListener();
            if (listener != null) {
                listener.onImpression(impressionData);
            }
        }
    }

    @Override
    public final void onNetworkImpression(AdapterImpressionInfo impressionInfo) {
        impressionInfo.getClass();
        handleImpression(impressionInfo);
    }

    /**
     * The no-argument form passes null impression info into the same handleImpression path as the
     * other overload.
     */
    @Override
    public final void onNetworkImpression() {
        handleImpression(null);
    }

    public static final String getNetworkImpressionLogMessage(BannerShowListener bannerShowListener) {
        return "(lid:" + bannerShowListener.request.adLifecycle.id + ") Received showListener#onNetworkImpression - " + bannerShowListener.request.describeNetwork();
    }

    /**
     * Builds a string such as "(lid:7) Banner Impression - Mediation: M - Network: N - AdSpace:
     * S". Without a success result the middle part is empty, which leaves "Banner Impression -  -
     * AdSpace: S" with two spaces.
     */
    public static final String buildImpressionLogMessage(LoadResult result, BannerShowListener showListener) {
        StringBuilder sb = new StringBuilder("(lid:");
        sb.append(result.getLifecycleId());
        sb.append(") Banner Impression - ");
        InstanceResult.Success success = result.successResultOrNull();
        sb.append(success != null ? "Mediation: " + success.getMediation() + " - Network: " + success.getAdNetwork() : "");
        sb.append(" - AdSpace: ");
        sb.append(showListener.banner.getAdSpace());
        return sb.toString();
    }

    @Override
    public final void onFailedToShow(AdapterShowError error) {
        // A null error throws here; a non-null error is taken without further action.
        error.getClass();
    }

    /**
     * With the missing-impression toggle on, this listener does no impression work of its own and
     * defers to the banner ad's impression notifier, skipping the call when there is no notifier.
     * With the toggle off, the impression info, which may be null, is applied to the request and
     * converted to a public load result. That result goes to the listener as a network impression,
     * and then to notifyImpression only when useImpressionCallback accepts the request and the
     * viewability configuration.
     */
    public final void handleImpression(AdapterImpressionInfo adapterImpressionInfo) {
        if (XMediatorToggles.INSTANCE.getBannerNetworkMissingImpression$com_weldedor_android_xmediator_core()) {
            ImpressionNotifier impressionNotifier = this.bannerAd.getImpressionNotifier$com_weldedor_android_xmediator_core();
            if (impressionNotifier != null) {
                impressionNotifier.onAdapterImpression(adapterImpressionInfo);
            }
        } else {
            this.logger.log(Level.INFO, new DualInvoker(this, 1));
            LoadResult apply = AdapterEventMapper.toLoadResult(this.request.applyImpressionInfo(adapterImpressionInfo));
            Banner.Listener listener = this.banner.getListener();
            if (listener != null) {
                listener.onNetworkImpression(apply);
            }
            if (BannerKt.useImpressionCallback(this.request, this.adSpace)) {
                notifyImpression(apply, adapterImpressionInfo);
            }
        }
    }
}
