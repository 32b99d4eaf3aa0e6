/*
 * Receives MAX ad and revenue callbacks for one ad unit and forwards them to the AppOpenAdapter2
 * that AdReferenceResolver finds from the owner reference, the ad unit id and the callback name.
 * When resolution returns null, the callback is dropped without logging here. Display, click, hide
 * and revenue events go to the adapter's showListener. Load outcomes go through its loadableHolder
 * to the load listener of the wrapped AppOpenAdapterImpl. Both load outcomes first take the
 * adapter out of the shared registry, so a finished load no longer counts as registered.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MaxAdEventListener implements MaxAdListener, MaxAdRevenueListener {

    /**
     * Used only for resolving the adapter; log tags come from the resolved adapter's own adUnitId.
     */
    public final String adUnitId;

    public final LoadableReference owner;

    public MaxAdEventListener(LoadableReference loadableReference, String str) {
        // A null ad unit id fails at construction with NullPointerException rather than on the
        // first callback.
        str.getClass();
        this.owner = loadableReference;
        this.adUnitId = str;
    }

    @Override
    public final void onAdClicked(MaxAd maxAd) {
        maxAd.getClass();
        String str = this.adUnitId;
        // Resolution is repeated for each callback, so each event sees the resolver's current
        // answer; the callback name goes to the resolver as well.
        AppOpenAdapter2 appOpenAdapter2 = (AppOpenAdapter2) AdReferenceResolver.resolve(this.owner, str, "onAdClicked");
        if (appOpenAdapter2 != null) {
            // Each event is logged under the adapter's ad unit id before the listener is called,
            // so logs appear even when no listener is set.
            XMediatorLogger.INSTANCE.debug_brL6HTI(appOpenAdapter2.adUnitId, new AdStateLogMessage(appOpenAdapter2, 0));
            AdapterShowListener showListener = appOpenAdapter2.showListener;
            if (showListener != null) {
                showListener.onClicked();
            }
        }
    }

    @Override
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        maxAd.getClass();
        maxError.getClass();
        String str = this.adUnitId;
        AppOpenAdapter2 appOpenAdapter2 = (AppOpenAdapter2) AdReferenceResolver.resolve(this.owner, str, "onAdDisplayFailed");
        if (appOpenAdapter2 != null) {
            XMediatorLogger.INSTANCE.error_brL6HTI(appOpenAdapter2.adUnitId, new FailureLogMessage(appOpenAdapter2, maxError, 0));
            AdapterShowListener showListener = appOpenAdapter2.showListener;
            if (showListener != null) {
                // The MAX error code and message are carried into ShowFailed, so show listeners
                // see the network's own code rather than a mediator code.
                showListener.onFailedToShow(new AdapterShowError.ShowFailed(Integer.valueOf(maxError.getCode()), maxError.getMessage()));
            }
        }
    }

    @Override
    public final void onAdDisplayed(MaxAd maxAd) {
        maxAd.getClass();
        String str = this.adUnitId;
        AppOpenAdapter2 appOpenAdapter2 = (AppOpenAdapter2) AdReferenceResolver.resolve(this.owner, str, "onAdDisplayed");
        if (appOpenAdapter2 != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(appOpenAdapter2.adUnitId, new AdStateLogMessage(appOpenAdapter2, 2));
            // Showing needs showListener to be set; with a null listener the event does nothing
            // after logging.
            AdapterShowListener showListener = appOpenAdapter2.showListener;
            if (showListener != null) {
                showListener.onShowed();
            }
        }
    }

    @Override
    public final void onAdHidden(MaxAd maxAd) {
        maxAd.getClass();
        String str = this.adUnitId;
        AppOpenAdapter2 appOpenAdapter2 = (AppOpenAdapter2) AdReferenceResolver.resolve(this.owner, str, "onAdHidden");
        if (appOpenAdapter2 != null) {
            // Hiding maps to onDismissed; nothing here checks whether a reward was earned.
            XMediatorLogger.INSTANCE.debug_brL6HTI(appOpenAdapter2.adUnitId, new AdStateLogMessage(appOpenAdapter2, 1));
            AdapterShowListener showListener = appOpenAdapter2.showListener;
            if (showListener != null) {
                showListener.onDismissed();
            }
        }
    }

    @Override
    public final void onAdLoadFailed(String str, MaxError maxError) {
        str.getClass();
        maxError.getClass();
        String str2 = this.adUnitId;
        AppOpenAdapter2 appOpenAdapter2 = (AppOpenAdapter2) AdReferenceResolver.resolve(this.owner, str2, "onAdLoadFailed");
        if (appOpenAdapter2 != null) {
            // Unregistering happens before any listener call and only while registered is true, so
            // a repeated load callback cannot remove the adapter twice.
            if (appOpenAdapter2.registered) {
                AppOpenAdapter2.registry.unregister(appOpenAdapter2.bidId, appOpenAdapter2);
                appOpenAdapter2.registered = false;
            }
            XMediatorLogger.INSTANCE.info_brL6HTI(appOpenAdapter2.adUnitId, new FailureLogMessage(appOpenAdapter2, maxError, 1));
            // The failure is logged twice, once under the ad unit tag and once, with the waterfall,
            // under the MAX warning tag.
            XMediatorLogger.INSTANCE.info_brL6HTI(LogTags.maxWarningTag, new WaterfallFailureMessage(maxError, 1));
            // With no holder, for example after destroy, the failure is logged but reported to
            // nobody.
            LoadableHolder loadableHolder = appOpenAdapter2.loadableHolder;
            if (loadableHolder != null) {
                // Unlike a show failure, a load failure also carries the mediated network's error
                // message as a third field.
                AdapterLoadError.RequestFailed requestFailed = new AdapterLoadError.RequestFailed(Integer.valueOf(maxError.getCode()), maxError.getMessage(), maxError.getMediatedNetworkErrorMessage());
                LoadableListener loadListener = loadableHolder.loadable.getLoadListener();
                if (loadListener != null) {
                    loadListener.onFailedToLoad(requestFailed);
                }
            }
        }
    }

    @Override
    public final void onAdLoaded(MaxAd maxAd) {
        maxAd.getClass();
        String str = this.adUnitId;
        AppOpenAdapter2 appOpenAdapter2 = (AppOpenAdapter2) AdReferenceResolver.resolve(this.owner, str, "onAdLoaded");
        if (appOpenAdapter2 != null) {
            String logTag = appOpenAdapter2.adUnitId;
            if (appOpenAdapter2.registered) {
                AppOpenAdapter2.registry.unregister(appOpenAdapter2.bidId, appOpenAdapter2);
                appOpenAdapter2.registered = false;
            }
            // An invalid ad becomes a load failure instead of a success, and each branch returns,
            // so the success path below never runs for it.
            if (MaxAdHelper.isInvalidAd(maxAd)) {
                XMediatorLogger.INSTANCE.error_brL6HTI(logTag, new MaxAdLogMessage(appOpenAdapter2, maxAd, 1));
                LoadableHolder loadableHolder = appOpenAdapter2.loadableHolder;
                if (loadableHolder != null) {
                    // The failure uses a fixed code and the text invalid_ad instead of an SDK
                    // error, because the SDK itself reported success.
                    AdapterLoadError.RequestFailed requestFailed = new AdapterLoadError.RequestFailed(100301, "invalid_ad", null, 4, null);
                    LoadableListener loadListener = loadableHolder.loadable.getLoadListener();
                    if (loadListener != null) {
                        loadListener.onFailedToLoad(requestFailed);
                        return;
                    }
                    return;
                }
                return;
            }
            XMediatorLogger.INSTANCE.info_brL6HTI(logTag, new MaxAdLogMessage(appOpenAdapter2, maxAd, 2));
            XMediatorLogger.INSTANCE.info_brL6HTI(LogTags.maxWarningTag, new LoadWaterfallLogSupplier(maxAd, 1));
            LoadableHolder loadableHolder2 = appOpenAdapter2.loadableHolder;
            if (loadableHolder2 != null) {
                LoadableListener loadListener2 = loadableHolder2.loadable.getLoadListener();
                if (loadListener2 != null) {
                    // Only the success path reports load info: the creative id, the network name,
                    // and reported_ecpm computed by MaxAdHelper from the ad.
                    AdapterLoadInfo adapterLoadInfo = new AdapterLoadInfo(maxAd.getCreativeId(), maxAd.getNetworkName(), MapsKt.mapOf(new Pair("reported_ecpm", MaxAdHelper.toEcpm(maxAd))));
                    loadListener2.onLoaded(adapterLoadInfo);
                }
            }
        }
    }

    @Override
    public final void onAdRevenuePaid(MaxAd maxAd) {
        maxAd.getClass();
        String str = this.adUnitId;
        AppOpenAdapter2 appOpenAdapter2 = (AppOpenAdapter2) AdReferenceResolver.resolve(this.owner, str, "onAdRevenuePaid");
        if (appOpenAdapter2 != null) {
            XMediatorLogger.INSTANCE.info_brL6HTI(appOpenAdapter2.adUnitId, new MaxAdLogMessage(appOpenAdapter2, maxAd, 0));
            AdapterShowListener showListener = appOpenAdapter2.showListener;
            if (showListener != null) {
                // Revenue reaches the show listener as a network impression, converted by
                // MaxAdHelper; nothing goes to the load listener.
                showListener.onNetworkImpression(MaxAdHelper.toImpressionInfo(maxAd));
            }
        }
    }
}
