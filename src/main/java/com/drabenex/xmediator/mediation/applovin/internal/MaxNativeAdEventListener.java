/*
 * Receives MAX native ad loader callbacks and keeps the owning MaxNativeAdapter's state in step
 * with them. Every callback first resolves the adapter through the shared LoadableReference and
 * returns early if that gives null. Load results update the adapter's loaded flag and ad before
 * its load listener is told. Clicks go to the show listener. Expiry goes through the adapter's
 * PendingExpirationListener, which stores the event when no listener has been set yet. A load that
 * passes validation is also screened by the ad quality service before it is accepted.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchRunnable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation;
import com.drabenex.xmediator.core.domain.adquality.domain.service.AdQualityService;
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.ExpirationReason;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.logging.Category;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class MaxNativeAdEventListener extends MaxNativeAdListener {
    /**
     * Holds the adapter strongly or weakly depending on AdapterFlags.hardReferenceEnabled, as
     * chosen in the MaxNativeAdapter constructor.
     */
    public final LoadableReference holder;
    /**
     * MaxNativeAdapter passes its log tag here, and every callback hands the value to
     * AdReferenceResolver.resolve.
     */
    public final String adUnitKey;

    public MaxNativeAdEventListener(LoadableReference loadableReference, String string) {
        this.holder = loadableReference;
        this.adUnitKey = string;
    }

    @Override
    public final void onNativeAdClicked(MaxAd maxAd) {
        String string = this.adUnitKey;
        MaxNativeAdapter maxNativeAdapter = (MaxNativeAdapter)AdReferenceResolver.resolve(this.holder, string, "onNativeAdClicked");
        if (maxNativeAdapter != null) {
            StateLogSupplier stateLogSupplier = new StateLogSupplier(maxNativeAdapter, 1);
            XMediatorLogger.INSTANCE.debug_brL6HTI(maxNativeAdapter.logTag, stateLogSupplier);
            AdapterShowListener showListener = maxNativeAdapter.showListener;
            if (showListener != null) {
                showListener.onClicked();
            }
        }
    }

    @Override
    public final void onNativeAdExpired(MaxAd maxAd) {
        String string = this.adUnitKey;
        MaxNativeAdapter maxNativeAdapter = (MaxNativeAdapter)AdReferenceResolver.resolve(this.holder, string, "onNativeAdExpired");
        if (maxNativeAdapter == null) {
            return;
        }
        StateLogSupplier stateLogSupplier = new StateLogSupplier(maxNativeAdapter, 0);
        XMediatorLogger.INSTANCE.info_brL6HTI(maxNativeAdapter.logTag, stateLogSupplier);
        // Clearing loaded is enough to make isReady false before the expiry is reported, even
        // though the ad field stays set.
        maxNativeAdapter.loaded = false;
        PendingExpirationListener expirationHolder = maxNativeAdapter.expirationHolder;
        // Expiry from this callback always carries reason Time and a null second argument.
        AdapterExpirationInfo info = new AdapterExpirationInfo(ExpirationReason.Time.INSTANCE, null);
        AdapterExpirationListener listener = expirationHolder.listener;
        if (listener == null) {
            // Kept until an expiration listener is set
            expirationHolder.pendingInfo = info;
        } else {
            listener.onExpired(info);
        }
    }

    @Override
    public final void onNativeAdLoadFailed(String string, MaxError maxError) {
        String string2 = this.adUnitKey;
        MaxNativeAdapter maxNativeAdapter = (MaxNativeAdapter)AdReferenceResolver.resolve(this.holder, string2, "onNativeAdLoadFailed");
        if (maxNativeAdapter != null) {
            XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
            // The error is logged twice: under the adapter's own tag with message code 0, and
            // under the MAX warning tag with message code 1.
            ErrorLogMessage errorLogMessage = new ErrorLogMessage(maxNativeAdapter, maxError, 0);
            xMediatorLogger.info_brL6HTI(maxNativeAdapter.logTag, errorLogMessage);
            Category.Companion companion = Category.Companion;
            String string3 = LogTags.applovinTag;
            companion.getClass();
            xMediatorLogger.info_brL6HTI(LogTags.maxWarningTag, new ErrorLogMessage(maxNativeAdapter, maxError, 1));
            // Only loaded is cleared here; any ad stored by an earlier load stays referenced until
            // destroy, but isReady already returns false.
            maxNativeAdapter.loaded = false;
            // Copies the SDK error code, message and mediated network message into the failure
            // sent to the load listener.
            AdapterLoadError.RequestFailed failed = new AdapterLoadError.RequestFailed(maxError.getCode(), maxError.getMessage(), maxError.getMediatedNetworkErrorMessage());
            LoadableListener loadListener = maxNativeAdapter.loadListener;
            if (loadListener != null) {
                loadListener.onFailedToLoad(failed);
            }
        }
    }

    @Override
    public final void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
        String string = this.adUnitKey;
        MaxNativeAdapter maxNativeAdapter = (MaxNativeAdapter)AdReferenceResolver.resolve(this.holder, string, "onNativeAdLoaded");
        if (maxNativeAdapter != null) {
            String logTag = maxNativeAdapter.logTag;
            // An ad that MaxAdHelper.isInvalidAd rejects is reported as failure code 100301 with
            // reason invalid_ad. The loaded flag and the ad field are left untouched.
            if (MaxAdHelper.isInvalidAd(maxAd)) {
                XMediatorLogger.INSTANCE.error_brL6HTI(logTag, new AdLogSupplier(maxNativeAdapter, maxAd, 0));
                LoadableListener loadListener = maxNativeAdapter.loadListener;
                if (loadListener != null) {
                    Integer n2 = 100301;
                    loadListener.onFailedToLoad(new AdapterLoadError.RequestFailed(n2, "invalid_ad", null, 4, null));
                }
            } else {
                XMediatorLogger xMediatorLogger = XMediatorLogger.INSTANCE;
                AdLogSupplier adLogSupplier = new AdLogSupplier(maxNativeAdapter, maxAd, 1);
                xMediatorLogger.info_brL6HTI(logTag, adLogSupplier);
                Category.Companion companion = Category.Companion;
                String string2 = LogTags.applovinTag;
                companion.getClass();
                xMediatorLogger.info_brL6HTI(LogTags.maxWarningTag, new AdLogSupplier(maxNativeAdapter, maxAd, 2));
                // The ad is checked as a MAX native ad with the ad quality service. If canShow is
                // false, the load becomes a Blocked failure instead of a success.
                AdQualityService adQualityService = AdQualityServiceProvider.INSTANCE.getService();
                String adUnitId = maxAd.getAdUnitId();
                AdQualityMediation adQualityMediation = AdQualityMediation.MAX;
                AdType adType = AdType.NATIVE;
                if (!adQualityService.monitor(new AdQualityAdInfo(maxAd, adUnitId, adType, adQualityMediation)).canShow()) {
                    AdapterLoadError.Blocked blocked = new AdapterLoadError.Blocked("Blocked by ad quality");
                    xMediatorLogger.warning_brL6HTI(logTag, new com.drabenex.xmediator.core.api.MessageFormatThunk(14, maxNativeAdapter, blocked));
                    LoadableListener loadListener = maxNativeAdapter.loadListener;
                    if (loadListener != null) {
                        loadListener.onFailedToLoad(blocked);
                    }
                    // Once blocked, the ad is destroyed through the loader and a task for the
                    // adapter is posted to the main looper, and the method returns before the ad
                    // could be stored.
                    maxNativeAdapter.loader.destroy(maxAd);
                    Looper looper = Looper.getMainLooper();
                    Handler handler = new Handler(looper);
                    handler.post(new DispatchRunnable(maxNativeAdapter, 21));
                    return;
                }
                // The ad is stored and loaded is set before the listener fires, so isReady already
                // returns true inside onLoaded.
                maxNativeAdapter.ad = maxAd;
                maxNativeAdapter.loaded = true;
                LoadableListener loadListener = maxNativeAdapter.loadListener;
                if (loadListener != null) {
                    String string3 = maxAd.getCreativeId();
                    String string4 = maxAd.getNetworkName();
                    Float ecpm = MaxAdHelper.toEcpm(maxAd);
                    // Load info carries the creative id, the network name and one extra entry,
                    // reported_ecpm, whose value comes from MaxAdHelper.toEcpm and may be null.
                    Map map = MapsKt.mapOf(new Pair<>("reported_ecpm", ecpm));
                    loadListener.onLoaded(new AdapterLoadInfo(string3, string4, map));
                }
            }
        }
    }
}
