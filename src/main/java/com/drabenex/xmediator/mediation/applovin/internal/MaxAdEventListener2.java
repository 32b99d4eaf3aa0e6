/*
 * Receives MAX banner view, revenue and ad-quality callbacks and turns them into calls on a banner
 * session's listeners. Each handler first resolves the session from the held reference and the ad
 * unit id, passing its own event name. A null result drops the event without any message. Load
 * results go to the session's bid callback, and clicks, display failures and revenue go to its
 * show listener. Ad-quality blocks go to its expiration holder. Collapse and expand are only
 * logged, and displayed and hidden are ignored.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdBlockedInfo;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitorListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.ExpirationReason;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * Routes every MAX listener event (ad lifecycle + revenue + ad-quality) to its banner session.
 */
public final class MaxAdEventListener2 implements MaxAdViewAdListener, MaxAdRevenueListener, AdQualityAdMonitorListener {

    /**
     * Points to the session; every handler resolves the session through it instead of keeping the
     * session in a field.
     */
    public final LoadableReference registry;
    public final String adUnitId;

    public MaxAdEventListener2(LoadableReference loadableReference, String adUnitId) {
        this.registry = loadableReference;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdBlocked(@NotNull AdQualityAdInfo adQualityAdInfo, @NotNull AdQualityAdBlockedInfo adQualityAdBlockedInfo) {
        Object resolve = AdReferenceResolver.resolve(this.registry, this.adUnitId, "onAdBlocked");
        if (resolve == null) {
            return;
        }
        MaxBannerSession session = (MaxBannerSession) resolve;
        XMediatorLogger.INSTANCE.info_brL6HTI(session.adUnitId, new DeferredLogMessage(3, session, adQualityAdInfo, adQualityAdBlockedInfo));
        ExpirationHolder expirationHolder = session.expirationHolder;
        Map<String, Object> extras;
        // The blocked reason becomes the expiration reason. The extras are converted only when
        // present; otherwise the info carries null extras.
        AdapterExpirationInfo expirationInfo = new AdapterExpirationInfo(new ExpirationReason.BlockedByAdQuality(adQualityAdBlockedInfo.getReason()),
                (extras = adQualityAdBlockedInfo.getExtras()) != null ? kotlin.collections.r0_2.p(extras) : null);
        AdapterExpirationListener expirationListener = expirationHolder.listener;
        if (expirationListener == null) {
            // Kept until an expiration listener is set.
            expirationHolder.pendingInfo = expirationInfo;
            return;
        }
        // When a listener is present, the info is delivered at once and nothing is kept as
        // pending.
        expirationListener.onExpired(expirationInfo);
    }

    @Override
    public void onAdClicked(@NotNull MaxAd maxAd) {
        Object resolve = AdReferenceResolver.resolve(this.registry, this.adUnitId, "onAdClicked");
        if (resolve == null) {
            return;
        }
        MaxBannerSession session = (MaxBannerSession) resolve;
        XMediatorLogger.INSTANCE.debug_brL6HTI(session.adUnitId, new BannerLogMessage(session, 1));
        // With no show listener set, a click is only logged.
        AdapterShowListener showListener = session.showListener;
        if (showListener != null) {
            showListener.onClicked();
        }
    }

    @Override
    public void onAdCollapsed(@NotNull MaxAd maxAd) {
        Object resolve = AdReferenceResolver.resolve(this.registry, this.adUnitId, "onAdCollapsed");
        if (resolve == null) {
            return;
        }
        MaxBannerSession session = (MaxBannerSession) resolve;
        XMediatorLogger.INSTANCE.debug_brL6HTI(session.adUnitId, new BannerLogMessage(session, 0));
    }

    @Override
    public void onAdDisplayFailed(@NotNull MaxAd maxAd, @NotNull MaxError maxError) {
        Object resolve = AdReferenceResolver.resolve(this.registry, this.adUnitId, "onAdDisplayFailed");
        if (resolve == null) {
            return;
        }
        MaxBannerSession session = (MaxBannerSession) resolve;
        XMediatorLogger.INSTANCE.error_brL6HTI(session.adUnitId, new AdErrorMessage(session, maxError, 1));
        AdapterShowListener showListener = session.showListener;
        if (showListener != null) {
            // Only the MAX error code and message go into the show failure; the ad object is not
            // used.
            showListener.onFailedToShow(new AdapterShowError.ShowFailed(Integer.valueOf(maxError.getCode()), maxError.getMessage()));
        }
    }

    /**
     * Left empty, because impressions are reported from onAdRevenuePaid instead.
     */
    @Override
    public void onAdDisplayed(@NotNull MaxAd maxAd) {
    }

    @Override
    public void onAdExpanded(@NotNull MaxAd maxAd) {
        Object resolve = AdReferenceResolver.resolve(this.registry, this.adUnitId, "onAdExpanded");
        if (resolve == null) {
            return;
        }
        MaxBannerSession session = (MaxBannerSession) resolve;
        XMediatorLogger.INSTANCE.debug_brL6HTI(session.adUnitId, new BannerLogMessage(session, 2));
    }

    @Override
    public void onAdHidden(@NotNull MaxAd maxAd) {
    }

    @Override
    public void onAdLoadFailed(@NotNull String adUnitId, @NotNull MaxError maxError) {
        Object resolve;
        MaxBannerSession session;
        XMediatorLogger logger;
        AdLoadCallback3 bid;
        resolve = AdReferenceResolver.resolve(this.registry, this.adUnitId, "onAdLoadFailed");
        if (resolve == null) {
            return;
        }
        session = (MaxBannerSession) resolve;
        logger = XMediatorLogger.INSTANCE;
        // Each failure is logged twice: once under the session's ad unit id and once under the MAX
        // warning tag.
        logger.info_brL6HTI(session.adUnitId, new AdErrorMessage(session, maxError, 0));
        Category.Companion companion = Category.Companion;
        String category = LogTags.applovinTag;
        companion.getClass();
        logger.info_brL6HTI(LogTags.maxWarningTag, new WaterfallFailureMessage(maxError, 2));
        bid = session.bid;
        if (bid != null) {
            // The code, the message and the mediated network's own message are all passed to the
            // bid callback.
            bid.onFailed(new AdapterLoadError.RequestFailed(Integer.valueOf(maxError.getCode()), maxError.getMessage(), maxError.getMediatedNetworkErrorMessage()));
        }
    }

    @Override
    public void onAdLoaded(@NotNull MaxAd maxAd) {
        Object resolve = AdReferenceResolver.resolve(this.registry, this.adUnitId, "onAdLoaded");
        if (resolve == null) {
            return;
        }
        MaxBannerSession session = (MaxBannerSession) resolve;
        // An ad that MaxAdHelper marks as invalid becomes a load failure, so the bid callback gets
        // onFailed for it and never onLoaded.
        if (MaxAdHelper.isInvalidAd(maxAd)) {
            XMediatorLogger.INSTANCE.error_brL6HTI(session.adUnitId, new AdEventMessage(session, maxAd, 0));
            AdLoadCallback3 bid = session.bid;
            if (bid != null) {
                // This failure carries a fixed code and the reason "invalid_ad". With no bid
                // callback, the invalid ad is only logged.
                bid.onFailed(new AdapterLoadError.RequestFailed(Integer.valueOf(100301), "invalid_ad", null, 4, null));
                return;
            }
            return;
        }
        XMediatorLogger logger = XMediatorLogger.INSTANCE;
        logger.info_brL6HTI(session.adUnitId, new AdEventMessage(session, maxAd, 1));
        Category.Companion companion = Category.Companion;
        String category = LogTags.applovinTag;
        companion.getClass();
        logger.info_brL6HTI(LogTags.maxWarningTag, new LoadWaterfallLogSupplier(maxAd, 2));
        AdLoadCallback3 bid2 = session.bid;
        if (bid2 != null) {
            // The callback receives the MaxAd itself rather than values taken from it.
            bid2.onLoaded(maxAd);
        }
    }

    @Override
    public void onAdRevenuePaid(@NotNull MaxAd maxAd) {
        Object resolve = AdReferenceResolver.resolve(this.registry, this.adUnitId, "onAdRevenuePaid");
        if (resolve == null) {
            return;
        }
        MaxBannerSession session = (MaxBannerSession) resolve;
        XMediatorLogger.INSTANCE.info_brL6HTI(session.adUnitId, new AdEventMessage(session, maxAd, 2));
        AdapterShowListener showListener = session.showListener;
        if (showListener != null) {
            // Each revenue callback becomes one network impression, built from the MAX ad by
            // MaxAdHelper.
            showListener.onNetworkImpression(MaxAdHelper.toImpressionInfo(maxAd));
        }
    }
}
