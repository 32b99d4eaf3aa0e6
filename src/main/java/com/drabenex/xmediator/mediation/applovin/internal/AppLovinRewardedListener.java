/*
 * Receives AppLovin MAX rewarded-ad events for one ad unit and forwards each one to the adapter
 * found through the shared LoadableReference. Every callback first rejects a null argument, then
 * calls AdReferenceResolver.resolve with its own name, and does nothing if no adapter comes back.
 * Load results go to the adapter's loadCallback, show events to its showListener, rewards to its
 * rewardListener, a reloaded expired ad to its callbacks, and ad-quality blocks to its
 * expirationHolder. Display failure, hide and load failure also remove the adapter from the
 * registry on AppLovinRewardedAdapter2.INSTANCE before notifying.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.drabenex.xmediator.core.api.MessageFormatThunk;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.ExpirationReason;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.domain.rewarded.RewardListener;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.HashMap;
import java.util.Map;

public final class AppLovinRewardedListener implements MaxRewardedAdListener, MaxAdRevenueListener, MaxAdExpirationListener, AdQualityAdMonitorListener {

    /**
     * Ad unit this listener serves. Every callback resolves with this value, including
     * onAdLoadFailed, which ignores the id the SDK passes in.
     */
    public final String adUnitId;

    /**
     * Resolved on every callback to find the adapter that should receive the event; events that
     * arrive when it yields nothing are dropped.
     */
    public final LoadableReference bridge;

    public AppLovinRewardedListener(LoadableReference loadableReference, String adUnitId) {
        this.bridge = loadableReference;
        // Throws a NullPointerException on a null ad unit id before the field is assigned.
        adUnitId.getClass();
        this.adUnitId = adUnitId;
    }

    @Override
    public final void onAdBlocked(AdQualityAdInfo adQualityAdInfo, AdQualityAdBlockedInfo adQualityAdBlockedInfo) {
        AdapterExpirationInfo adapterExpirationInfo;
        // Both inputs must be non-null; the same getClass() check opens every callback here.
        adQualityAdInfo.getClass();
        adQualityAdBlockedInfo.getClass();
        AppLovinRewardedAdapter2 appLovinRewardedAdapter2Resolve = AdReferenceResolver.resolve(this.bridge, this.adUnitId, "onAdBlocked");
        if (appLovinRewardedAdapter2Resolve != null) {
            XMediatorLogger.INSTANCE.info_brL6HTI(appLovinRewardedAdapter2Resolve.logTag, new DeferredLogMessage(6, appLovinRewardedAdapter2Resolve, adQualityAdInfo, adQualityAdBlockedInfo));
            PendingExpirationListener pendingExpirationListener = appLovinRewardedAdapter2Resolve.expirationHolder;
            // The blocked reason becomes a BlockedByAdQuality expiration reason. The extras are
            // attached only when the blocked info has them; otherwise the expiration info carries
            // null.
            ExpirationReason.BlockedByAdQuality blockedByAdQuality = new ExpirationReason.BlockedByAdQuality(adQualityAdBlockedInfo.getReason());
            Map<String, Object> extras = adQualityAdBlockedInfo.getExtras();
            if (extras != null) {
                adapterExpirationInfo = new AdapterExpirationInfo(blockedByAdQuality, kotlin.collections.r0_2.p(extras));
            } else {
                adapterExpirationInfo = new AdapterExpirationInfo(blockedByAdQuality, null);
            }
            AdapterExpirationListener listener = pendingExpirationListener.listener;
            if (listener == null) {
                // Keep the info until an expiration listener is attached
                pendingExpirationListener.pendingInfo = adapterExpirationInfo;
            } else {
                // When a listener is already attached, the expiration is delivered at once and
                // nothing is held back.
                listener.onExpired(adapterExpirationInfo);
            }
        }
    }

    @Override
    public final void onAdClicked(MaxAd maxAd) {
        maxAd.getClass();
        AppLovinRewardedAdapter2 appLovinRewardedAdapter2Resolve = AdReferenceResolver.resolve(this.bridge, this.adUnitId, "onAdClicked");
        if (appLovinRewardedAdapter2Resolve != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(appLovinRewardedAdapter2Resolve.logTag, new InterstitialLogMessage(appLovinRewardedAdapter2Resolve, 3));
            // A show listener may not be attached yet; a click with no listener is not reported
            // anywhere.
            AdapterShowListener showListener = appLovinRewardedAdapter2Resolve.showListener;
            if (showListener != null) {
                showListener.onClicked();
            }
        }
    }

    @Override
    public final void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        maxAd.getClass();
        maxError.getClass();
        AppLovinRewardedAdapter2 appLovinRewardedAdapter2Resolve = AdReferenceResolver.resolve(this.bridge, this.adUnitId, "onAdDisplayFailed");
        if (appLovinRewardedAdapter2Resolve != null) {
            XMediatorLogger.INSTANCE.error_brL6HTI(appLovinRewardedAdapter2Resolve.logTag, new ErrorLogMessage2(appLovinRewardedAdapter2Resolve, maxError, 1));
            // The web helpers are torn down only while creative-type tracking is on, and this
            // happens before the adapter is unregistered and the listener is told.
            if (CreativeTypeTracking.enabled) {
                AppLovinWebUtils.teardown();
            }
            // The adapter is unregistered under its own ad unit id, so the registry no longer
            // holds it by the time the show listener runs.
            AppLovinRewardedAdapter2.INSTANCE.remove(appLovinRewardedAdapter2Resolve.adUnitId, appLovinRewardedAdapter2Resolve);
            AdapterShowListener showListener = appLovinRewardedAdapter2Resolve.showListener;
            if (showListener != null) {
                // The MAX error code and message are carried into a ShowFailed error.
                showListener.onFailedToShow(new AdapterShowError.ShowFailed(Integer.valueOf(maxError.getCode()), maxError.getMessage()));
            }
        }
    }

    @Override
    public final void onAdDisplayed(MaxAd maxAd) {
        maxAd.getClass();
        AppLovinRewardedAdapter2 appLovinRewardedAdapter2Resolve = AdReferenceResolver.resolve(this.bridge, this.adUnitId, "onAdDisplayed");
        if (appLovinRewardedAdapter2Resolve != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(appLovinRewardedAdapter2Resolve.logTag, new InterstitialLogMessage(appLovinRewardedAdapter2Resolve, 0));
            AdapterShowListener showListener = appLovinRewardedAdapter2Resolve.showListener;
            if (showListener != null) {
                // Display only notifies the listener; unlike hide and display failure, it leaves
                // the registry and web helpers alone.
                showListener.onShowed();
            }
        }
    }

    @Override
    public final void onAdHidden(MaxAd maxAd) {
        maxAd.getClass();
        AppLovinRewardedAdapter2 appLovinRewardedAdapter2Resolve = AdReferenceResolver.resolve(this.bridge, this.adUnitId, "onAdHidden");
        if (appLovinRewardedAdapter2Resolve != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(appLovinRewardedAdapter2Resolve.logTag, new InterstitialLogMessage(appLovinRewardedAdapter2Resolve, 1));
            if (CreativeTypeTracking.enabled) {
                AppLovinWebUtils.teardown();
            }
            // Hiding follows the same order as display failure: optional teardown, then
            // unregistering, then onDismissed.
            AppLovinRewardedAdapter2.INSTANCE.remove(appLovinRewardedAdapter2Resolve.adUnitId, appLovinRewardedAdapter2Resolve);
            AdapterShowListener showListener = appLovinRewardedAdapter2Resolve.showListener;
            if (showListener != null) {
                showListener.onDismissed();
            }
        }
    }

    @Override
    public final void onAdLoadFailed(final String adUnitId, final MaxError maxError) {
        adUnitId.getClass();
        maxError.getClass();
        // Resolution uses the stored ad unit id, not the adUnitId argument supplied by the SDK.
        AppLovinRewardedAdapter2 appLovinRewardedAdapter2Resolve = AdReferenceResolver.resolve(this.bridge, this.adUnitId, "onAdLoadFailed");
        if (appLovinRewardedAdapter2Resolve != null) {
            XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
            xMediatorLogger.info_brL6HTI(appLovinRewardedAdapter2Resolve.logTag, new ErrorLogMessage2(appLovinRewardedAdapter2Resolve, maxError, 0));
            // A second line goes to the shared MAX warning tag and carries the error's waterfall.
            xMediatorLogger.info_brL6HTI(LogTags.maxWarningTag, new WaterfallFailureMessage(maxError, 3));
            // A failed load is unregistered first. The load callback then receives the MAX code,
            // the message and the mediated network's error message.
            AppLovinRewardedAdapter2.INSTANCE.remove(appLovinRewardedAdapter2Resolve.adUnitId, appLovinRewardedAdapter2Resolve);
            AdLoadListener2 loadCallback = appLovinRewardedAdapter2Resolve.loadCallback;
            if (loadCallback != null) {
                loadCallback.onRequestFailed(new AdapterLoadError.RequestFailed(Integer.valueOf(maxError.getCode()), maxError.getMessage(), maxError.getMediatedNetworkErrorMessage()));
            }
        }
    }

    @Override
    public final void onAdLoaded(MaxAd maxAd) {
        maxAd.getClass();
        AppLovinRewardedAdapter2 appLovinRewardedAdapter2Resolve = AdReferenceResolver.resolve(this.bridge, this.adUnitId, "onAdLoaded");
        if (appLovinRewardedAdapter2Resolve != null) {
            final String logTag = appLovinRewardedAdapter2Resolve.logTag;
            // An ad that MaxAdHelper rejects is reported as a load failure with code 100301 and
            // message "invalid_ad". Unlike onAdLoadFailed, this path leaves the adapter
            // registered.
            if (MaxAdHelper.isInvalidAd(maxAd)) {
                XMediatorLogger.INSTANCE.error_brL6HTI(logTag, new RewardedLogSupplier(appLovinRewardedAdapter2Resolve, maxAd, 1));
                AdLoadListener2 loadCallback = appLovinRewardedAdapter2Resolve.loadCallback;
                if (loadCallback != null) {
                    loadCallback.onRequestFailed(new AdapterLoadError.RequestFailed(Integer.valueOf(100301), "invalid_ad", null, 4, null));
                    return;
                }
                return;
            }
            XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
            xMediatorLogger.info_brL6HTI(logTag, new RewardedLogSupplier(appLovinRewardedAdapter2Resolve, maxAd, 2));
            // A valid ad is logged to both the adapter's tag and the MAX warning tag before the
            // load callback receives it.
            xMediatorLogger.info_brL6HTI(LogTags.maxWarningTag, new LoadWaterfallLogSupplier(maxAd, 3));
            AdLoadListener2 loadCallback2 = appLovinRewardedAdapter2Resolve.loadCallback;
            if (loadCallback2 != null) {
                loadCallback2.onAdLoaded(maxAd);
            }
        }
    }

    @Override
    public final void onAdRevenuePaid(MaxAd maxAd) {
        maxAd.getClass();
        AppLovinRewardedAdapter2 appLovinRewardedAdapter2Resolve = AdReferenceResolver.resolve(this.bridge, this.adUnitId, "onAdRevenuePaid");
        if (appLovinRewardedAdapter2Resolve != null) {
            XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
            xMediatorLogger.info_brL6HTI(appLovinRewardedAdapter2Resolve.logTag, new RewardedLogSupplier(appLovinRewardedAdapter2Resolve, maxAd, 0));
            // MaxAdHelper turns the revenue event into impression info, which goes to the show
            // listener as a network impression.
            AdapterImpressionInfo impressionInfo = MaxAdHelper.toImpressionInfo(maxAd);
            if (CreativeTypeTracking.enabled) {
                // Report the creative type alongside the impression extras
                HashMap map = new HashMap<>(impressionInfo.getExtras());
                int ordinal = CreativeTypeHolder.current.ordinal();
                // Ordinal 0 maps to "cta", 1 to "nxt" and any other value to "unk"; for example, a
                // holder at ordinal 2 reports "unk".
                map.put("creative_type", ordinal != 0 ? ordinal != 1 ? "unk" : "nxt" : "cta");
                xMediatorLogger.debug_brL6HTI(appLovinRewardedAdapter2Resolve.logTag, new MessageFormatThunk(17, appLovinRewardedAdapter2Resolve, map));
                AdapterShowListener showListener = appLovinRewardedAdapter2Resolve.showListener;
                if (showListener != null) {
                    // The new impression info keeps the original eCPM but carries the extended
                    // extras.
                    showListener.onNetworkImpression(new AdapterImpressionInfo(impressionInfo.getEcpm(), map));
                }
            } else {
                AdapterShowListener showListener = appLovinRewardedAdapter2Resolve.showListener;
                if (showListener != null) {
                    showListener.onNetworkImpression(impressionInfo);
                }
            }
        }
    }

    @Override
    public final void onExpiredAdReloaded(MaxAd maxAd, MaxAd maxAd2) {
        maxAd.getClass();
        maxAd2.getClass();
        AppLovinRewardedAdapter2 appLovinRewardedAdapter2Resolve = AdReferenceResolver.resolve(this.bridge, this.adUnitId, "onExpiredAdReloaded");
        if (appLovinRewardedAdapter2Resolve != null) {
            XMediatorLogger.INSTANCE.info_brL6HTI(appLovinRewardedAdapter2Resolve.logTag, new DeferredLogMessage(5, appLovinRewardedAdapter2Resolve, maxAd, maxAd2));
            AdLoadCallback2 callbacks = appLovinRewardedAdapter2Resolve.callbacks;
            if (callbacks != null) {
                // Only the replacement ad, the second argument, goes to the adapter's callbacks;
                // the expired ad is used just for the log line.
                callbacks.invoke(maxAd2);
            }
        }
    }

    @Override
    public final void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {
        maxAd.getClass();
        maxReward.getClass();
        AppLovinRewardedAdapter2 appLovinRewardedAdapter2Resolve = AdReferenceResolver.resolve(this.bridge, this.adUnitId, "onUserRewarded");
        if (appLovinRewardedAdapter2Resolve != null) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(appLovinRewardedAdapter2Resolve.logTag, new InterstitialLogMessage(appLovinRewardedAdapter2Resolve, 2));
            // The reward listener is called with no arguments, so the MaxReward amount and label
            // are not passed on.
            RewardListener rewardListener = appLovinRewardedAdapter2Resolve.rewardListener;
            if (rewardListener != null) {
                rewardListener.onEarnReward();
            }
        }
    }
}
