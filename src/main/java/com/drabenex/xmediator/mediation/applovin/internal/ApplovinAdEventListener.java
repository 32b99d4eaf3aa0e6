/*
 * Receives AppLovin MAX interstitial callbacks for load, display, click, hide, revenue and
 * expiration, plus ad-quality block notices, and forwards each one to the matching listener on an
 * ApplovinInterstitialWrapper. Every callback first resolves the wrapper through
 * AdReferenceResolver from the held reference and ad unit id. If that gives null, the callback
 * returns at once, so events that arrive once the wrapper can no longer be resolved are dropped.
 * Load results release the wrapper's claim in the shared registry before reporting, so a later
 * load for the same bid id can register. When creativeJsonEnabled is set, hide and display failure
 * tear down AppLovinWebUtils, and revenue events carry an extra creative_type entry.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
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
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.HashMap;
import java.util.Map;

public final class ApplovinAdEventListener implements MaxAdListener, MaxAdRevenueListener, MaxAdExpirationListener, AdQualityAdMonitorListener {

    /**
     * Built by ApplovinInterstitialWrapper.startLoad as either a weak or a hard reference to the
     * wrapper, depending on AdapterFlags.hardReferenceEnabled.
     */
    public final LoadableReference targetRef;

    public final String adUnitId;

    public ApplovinAdEventListener(LoadableReference targetRef, String adUnitId) {
        this.targetRef = targetRef;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        // A null result ends the callback with no logging and no listener call. The event name
        // goes to the resolver along with the reference and ad unit id.
        ApplovinInterstitialWrapper applovinInterstitialWrapper = (ApplovinInterstitialWrapper) AdReferenceResolver.resolve(this.targetRef, this.adUnitId, "onAdClicked");
        if (applovinInterstitialWrapper == null) {
            return;
        }
        // Logging comes before the listener lookup, so the event is logged even when no show
        // listener is set.
        XMediatorLogger.INSTANCE.debug_brL6HTI(applovinInterstitialWrapper.adUnitId, new InterstitialStateLogMessage(applovinInterstitialWrapper, 1));
        AdapterShowListener showListener = applovinInterstitialWrapper.getShowListener();
        if (showListener == null) {
            return;
        }
        showListener.onClicked();
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        ApplovinInterstitialWrapper applovinInterstitialWrapper = (ApplovinInterstitialWrapper) AdReferenceResolver.resolve(this.targetRef, this.adUnitId, "onAdHidden");
        if (applovinInterstitialWrapper == null) {
            return;
        }
        XMediatorLogger.INSTANCE.debug_brL6HTI(applovinInterstitialWrapper.adUnitId, new InterstitialStateLogMessage(applovinInterstitialWrapper, 0));
        // Teardown runs before the dismiss callback and does not depend on a show listener being
        // present.
        if (AdapterFlags.creativeJsonEnabled) {
            AppLovinWebUtils.teardown();
        }
        AdapterShowListener showListener = applovinInterstitialWrapper.getShowListener();
        if (showListener == null) {
            return;
        }
        showListener.onDismissed();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        ApplovinInterstitialWrapper applovinInterstitialWrapper = (ApplovinInterstitialWrapper) AdReferenceResolver.resolve(this.targetRef, this.adUnitId, "onAdDisplayed");
        if (applovinInterstitialWrapper == null) {
            return;
        }
        XMediatorLogger.INSTANCE.debug_brL6HTI(applovinInterstitialWrapper.adUnitId, new InterstitialStateLogMessage(applovinInterstitialWrapper, 2));
        AdapterShowListener showListener = applovinInterstitialWrapper.getShowListener();
        if (showListener == null) {
            return;
        }
        showListener.onShowed();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        ApplovinInterstitialWrapper applovinInterstitialWrapper = (ApplovinInterstitialWrapper) AdReferenceResolver.resolve(this.targetRef, this.adUnitId, "onAdDisplayFailed");
        if (applovinInterstitialWrapper == null) {
            return;
        }
        XMediatorLogger.INSTANCE.error_brL6HTI(applovinInterstitialWrapper.adUnitId, new InterstitialFailureLogMessage(applovinInterstitialWrapper, error, 0));
        if (AdapterFlags.creativeJsonEnabled) {
            AppLovinWebUtils.teardown();
        }
        AdapterShowListener showListener = applovinInterstitialWrapper.getShowListener();
        if (showListener == null) {
            return;
        }
        // The MAX error code is boxed and passed with the MAX message into a ShowFailed error.
        showListener.onFailedToShow(new AdapterShowError.ShowFailed(Integer.valueOf(error.getCode()), error.getMessage()));
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {
        ApplovinInterstitialWrapper applovinInterstitialWrapper = (ApplovinInterstitialWrapper) AdReferenceResolver.resolve(this.targetRef, this.adUnitId, "onAdRevenuePaid");
        if (applovinInterstitialWrapper == null) {
            return;
        }
        XMediatorLogger.INSTANCE.info_brL6HTI(applovinInterstitialWrapper.adUnitId, new InterstitialAdLogMessage(applovinInterstitialWrapper, ad, 0));
        // The eCPM comes from MaxAdHelper.toEcpm, which is revenue times 1000, or 0.01 for a
        // zero-revenue ad in test mode.
        AdapterImpressionInfo impressionInfo = MaxAdHelper.toImpressionInfo(ad);
        if (AdapterFlags.creativeJsonEnabled) {
            // The extras are copied into a new HashMap, so adding creative_type does not write
            // into the map held by impressionInfo.
            HashMap map = new HashMap(impressionInfo.getExtras());
            // Tags the impression with the detected creative state
            int ordinal = AppLovinStateHolder.state.ordinal();
            // Ordinal 0 maps to "cta", ordinal 1 to "nxt", and any other ordinal to "unk".
            map.put("creative_type", ordinal != 0 ? ordinal != 1 ? "unk" : "nxt" : "cta");
            // The eCPM is carried over unchanged; only the extras differ from impressionInfo.
            final AdapterImpressionInfo adapterImpressionInfo = new AdapterImpressionInfo(impressionInfo.getEcpm(), map);
            AdapterShowListener showListener = applovinInterstitialWrapper.getShowListener();
            if (showListener == null) {
                return;
            }
            showListener.onNetworkImpression(adapterImpressionInfo);
            return;
        }
        AdapterShowListener showListener = applovinInterstitialWrapper.getShowListener();
        if (showListener == null) {
            return;
        }
        showListener.onNetworkImpression(impressionInfo);
    }

    @Override
    public void onExpiredAdReloaded(MaxAd oldAd, MaxAd newAd) {
        ApplovinInterstitialWrapper applovinInterstitialWrapper = (ApplovinInterstitialWrapper) AdReferenceResolver.resolve(this.targetRef, this.adUnitId, "onExpiredAdReloaded");
        if (applovinInterstitialWrapper == null) {
            return;
        }
        XMediatorLogger.INSTANCE.info_brL6HTI(applovinInterstitialWrapper.adUnitId, new ExpirationLogMessage(1, applovinInterstitialWrapper, oldAd, newAd));
        // Only the replacement ad reaches expiredAdCallback; the old ad appears only in the log
        // entry.
        LoadResultHandler loadResultHandler = applovinInterstitialWrapper.expiredAdCallback;
        if (loadResultHandler == null) {
            return;
        }
        loadResultHandler.invoke(newAd);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        ApplovinInterstitialWrapper applovinInterstitialWrapper = (ApplovinInterstitialWrapper) AdReferenceResolver.resolve(this.targetRef, this.adUnitId, "onAdLoaded");
        if (applovinInterstitialWrapper == null) {
            return;
        }
        String str = applovinInterstitialWrapper.adUnitId;
        // loadInProgress is set only when startLoad claimed the bid id. Clearing it here means a
        // later destroy will not unregister the claim a second time.
        if (applovinInterstitialWrapper.loadInProgress) {
            ApplovinInterstitialWrapper.registry.unregister(applovinInterstitialWrapper.bidId, applovinInterstitialWrapper);
            applovinInterstitialWrapper.loadInProgress = false;
        }
        // The ad counts as invalid only when invalidAdValidationEnabled is set and the ad has no
        // waterfall. MAX reported a load, yet the callback then receives RequestFailed with code
        // 100301 and message "invalid_ad".
        if (MaxAdHelper.isInvalidAd(ad)) {
            XMediatorLogger.INSTANCE.error_brL6HTI(str, new InterstitialAdLogMessage(applovinInterstitialWrapper, ad, 1));
            LoadCallback loadCallback = applovinInterstitialWrapper.loadCallback;
            if (loadCallback == null) {
                return;
            }
            loadCallback.onLoadFailed(new AdapterLoadError.RequestFailed(Integer.valueOf(100301), "invalid_ad", null, 4, null));
            return;
        }
        XMediatorLogger.INSTANCE.info_brL6HTI(str, new InterstitialAdLogMessage(applovinInterstitialWrapper, ad, 2));
        // A second info entry for the same ad is written under the shared LogTags.maxWarningTag.
        XMediatorLogger.INSTANCE.info_brL6HTI(LogTags.maxWarningTag, new LoadWaterfallLogSupplier(ad, 0));
        LoadCallback loadCallback2 = applovinInterstitialWrapper.loadCallback;
        if (loadCallback2 == null) {
            return;
        }
        loadCallback2.onAdLoaded(ad);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        ApplovinInterstitialWrapper applovinInterstitialWrapper = (ApplovinInterstitialWrapper) AdReferenceResolver.resolve(this.targetRef, this.adUnitId, "onAdLoadFailed");
        if (applovinInterstitialWrapper == null) {
            return;
        }
        if (applovinInterstitialWrapper.loadInProgress) {
            ApplovinInterstitialWrapper.registry.unregister(applovinInterstitialWrapper.bidId, applovinInterstitialWrapper);
            applovinInterstitialWrapper.loadInProgress = false;
        }
        XMediatorLogger.INSTANCE.info_brL6HTI(applovinInterstitialWrapper.adUnitId, new InterstitialFailureLogMessage(applovinInterstitialWrapper, error, 1));
        XMediatorLogger.INSTANCE.info_brL6HTI(LogTags.maxWarningTag, new LoadErrorLogSupplier(error, 0));
        LoadCallback loadCallback = applovinInterstitialWrapper.loadCallback;
        if (loadCallback == null) {
            return;
        }
        // Unlike the invalid-ad case, this error carries the mediated network's own error message
        // as a third value.
        loadCallback.onLoadFailed(new AdapterLoadError.RequestFailed(Integer.valueOf(error.getCode()), error.getMessage(), error.getMediatedNetworkErrorMessage()));
    }

    @Override
    public void onAdBlocked(AdQualityAdInfo adInfo, AdQualityAdBlockedInfo blockedInfo) {
        ApplovinInterstitialWrapper applovinInterstitialWrapper = (ApplovinInterstitialWrapper) AdReferenceResolver.resolve(this.targetRef, this.adUnitId, "onAdBlocked");
        if (applovinInterstitialWrapper == null) {
            return;
        }
        XMediatorLogger.INSTANCE.info_brL6HTI(applovinInterstitialWrapper.adUnitId, new ExpirationLogMessage(0, applovinInterstitialWrapper, adInfo, blockedInfo));
        PendingExpirationListener expirationHolder = applovinInterstitialWrapper.expirationHolder;
        Map<String, Object> extras = blockedInfo.getExtras();
        // The blocked reason becomes a BlockedByAdQuality expiration reason. Null extras stay
        // null; non-null extras go through kotlin.collections.r0_2.p first.
        AdapterExpirationInfo expirationInfo = new AdapterExpirationInfo(new ExpirationReason.BlockedByAdQuality(blockedInfo.getReason()), extras != null ? kotlin.collections.r0_2.p(extras) : null);
        AdapterExpirationListener listener = expirationHolder.listener;
        // Only one pending value is held, so a second block before a listener is set overwrites
        // the first.
        if (listener == null) {
            // Kept until an expiration listener is set
            expirationHolder.pendingInfo = expirationInfo;
            return;
        }
        listener.onExpired(expirationInfo);
    }
}
