/*
 * Owns one MaxInterstitialAd per load and exposes it through the Loadable, Showable,
 * ShowableFromAdSpace and Expirable contracts. startLoad must come first. It stores the load
 * callback and, when the guard flag is on, claims the bid id in the static registry. It then
 * creates the MAX ad, wraps an ApplovinAdEventListener in an ad-quality monitor, applies the extra
 * parameters and calls load. Showing goes through showAd, which checks the ad-quality monitor
 * first. destroy releases any registry claim, detaches the MAX listeners when a flag allows it,
 * and nulls the callbacks and the ad, so later events find no listeners.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.app.Activity;
import android.app.Application;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation;
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable;
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ApplovinInterstitialWrapper implements Showable, Loadable, ShowableFromAdSpace, Expirable {

    /**
     * Shared by every wrapper. When the already-loading guard is on, it lets only one wrapper at a
     * time hold a given bid id during a load.
     */
    public static final AdRegistry registry = new AdRegistry();

    public MaxInterstitialAd interstitialAd;
    public LoadCallback loadCallback;
    public AdQualityAdMonitor adQualityMonitor;
    /**
     * True only while this wrapper holds a registry claim; the load-result callbacks or destroy
     * clear it.
     */
    public boolean loadInProgress;
    public LoadResultHandler expiredAdCallback;
    public AdapterShowListener showListener;
    public LoadableListener loadListener;

    public final String bidId;

    public final String adUnitId;

    public final Map localExtraParameters;

    public final boolean disableAutoRetry;

    /**
     * Declared as Object even though the constructor takes a Map; startLoad casts it back and
     * expects String keys and values.
     */
    public final Object extraParameters;

    public final AdConfig adapterConfig;
    public final PendingExpirationListener expirationHolder;

    public ApplovinInterstitialWrapper(String bidId, String adUnitId, Map localExtraParameters, boolean disableAutoRetry, Map extraParameters) {
        this.bidId = bidId;
        this.adUnitId = adUnitId;
        this.localExtraParameters = localExtraParameters;
        this.disableAutoRetry = disableAutoRetry;
        this.extraParameters = extraParameters;
        // Always AdConfig.DEFAULT; nothing in the constructor lets a caller pick another value.
        this.adapterConfig = AdConfig.DEFAULT;
        this.expirationHolder = new PendingExpirationListener();
    }

    public final String describeBid() {
        // For bid id "b1" this gives "bid id:  b1 ad type: Interstitial", with two spaces after
        // the colon.
        return "bid id:  " + this.bidId + " ad type: Interstitial";
    }

    public final void showAd(Activity activity, String str) {
        AdQualityAdMonitor adQualityAdMonitor = this.adQualityMonitor;
        // A null monitor, as before startLoad or after destroy, is treated like a refusal: the
        // show listener gets a Blocked error and the ad is not shown.
        if (adQualityAdMonitor != null && adQualityAdMonitor.canShow()) {
            if (AdapterFlags.creativeJsonEnabled) {
                String tag = describeBid().concat(" ButtonDetect");
                Application application = activity.getApplication();
                // Button detection is set up on the activity's Application before the ad shows;
                // teardown happens on hide, display failure or destroy.
                AppLovinWebUtils.initialize(application, this.adUnitId, tag, AdapterFlags.logHtmlEnabled, new ButtonDetectCallback(0, this, tag));
            }
            MaxInterstitialAd maxInterstitialAd = this.interstitialAd;
            // A non-null placement selects MAX's placement-aware showAd. With no ad object, either
            // branch returns without calling any listener.
            if (str != null) {
                if (maxInterstitialAd == null) {
                    return;
                }
                maxInterstitialAd.showAd(str, activity);
                return;
            }
            if (maxInterstitialAd == null) {
                return;
            }
            maxInterstitialAd.showAd(activity);
            return;
        }
        AdapterShowListener adapterShowListener = this.showListener;
        if (adapterShowListener != null) {
            adapterShowListener.onFailedToShow(new AdapterShowError.Blocked("Blocked by AdQuality"));
        }
    }

    @Override
    public void destroy() {
        if (this.loadInProgress) {
            registry.unregister(this.bidId, this);
            this.loadInProgress = false;
        }
        if (AdapterFlags.creativeJsonEnabled) {
            AppLovinWebUtils.teardown();
        }
        // The MAX listeners are detached and the MAX ad destroyed only under
        // fixFullscreenDestroyEnabled. The wrapper's own references below are cleared either way.
        if (AdapterFlags.fixFullscreenDestroyEnabled) {
            MaxInterstitialAd maxInterstitialAd = this.interstitialAd;
            if (maxInterstitialAd != null) {
                maxInterstitialAd.setListener(null);
            }
            MaxInterstitialAd maxInterstitialAd2 = this.interstitialAd;
            if (maxInterstitialAd2 != null) {
                maxInterstitialAd2.setRevenueListener(null);
            }
            if (AdapterFlags.adExpirationListenerEnabled) {
                MaxInterstitialAd maxInterstitialAd3 = this.interstitialAd;
                if (maxInterstitialAd3 != null) {
                    maxInterstitialAd3.setExpirationListener(null);
                }
            }
            MaxInterstitialAd maxInterstitialAd4 = this.interstitialAd;
            if (maxInterstitialAd4 != null) {
                maxInterstitialAd4.destroy();
            }
        }
        this.expiredAdCallback = null;
        this.loadCallback = null;
        this.showListener = null;
        this.expirationHolder.setListener(null);
        this.adQualityMonitor = null;
        this.interstitialAd = null;
    }

    @Override
    public AdapterExpirationListener getExpirationListener() {
        return this.expirationHolder.listener;
    }

    @Override
    public LoadableListener getLoadListener() {
        return this.loadListener;
    }

    @Override
    public AdapterShowListener getShowListener() {
        return this.showListener;
    }

    @Override
    public boolean isReady() {
        MaxInterstitialAd maxInterstitialAd = this.interstitialAd;
        if (maxInterstitialAd == null) {
            return false;
        }
        // False before startLoad creates the ad and after destroy clears it.
        return maxInterstitialAd.isReady();
    }

    @Override
    public void load() {
        // Local extra parameters are applied on every load call, just before loadAd. With no ad
        // object, nothing is applied or loaded.
        for (Map.Entry entry : (Set<Map.Entry>) this.localExtraParameters.entrySet()) {
            String str = (String) entry.getKey();
            Object value = entry.getValue();
            MaxInterstitialAd maxInterstitialAd = this.interstitialAd;
            if (maxInterstitialAd != null) {
                maxInterstitialAd.setLocalExtraParameter(str, value);
            }
        }
        MaxInterstitialAd maxInterstitialAd2 = this.interstitialAd;
        if (maxInterstitialAd2 != null) {
            maxInterstitialAd2.loadAd();
        }
    }

    @Override
    public void onShowed(Activity activity, String placement) {
        showAd(activity, placement);
    }

    @Override
    public void setExpirationListener(AdapterExpirationListener adapterExpirationListener) {
        this.expirationHolder.setListener(adapterExpirationListener);
    }

    @Override
    public void setLoadListener(LoadableListener loadableListener) {
        this.loadListener = loadableListener;
    }

    @Override
    public void setShowListener(AdapterShowListener adapterShowListener) {
        this.showListener = adapterShowListener;
    }

    @Override
    public void show(Activity activity) {
        showAd(activity, null);
    }

    public final void startLoad(final LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
        if (AdapterFlags.alreadyLoadingGuardEnabled) {
            // If the claim fails, the call fails with "already_loading". loadInProgress stays
            // false, so this wrapper's destroy never unregisters a claim held by another wrapper.
            if (!registry.tryRegister(this, this.bidId)) {
                XMediatorLogger.INSTANCE.info_brL6HTI(this.adUnitId, new InterstitialStateLogMessage(this, 3));
                loadCallback.onLoadFailed(new AdapterLoadError.RequestFailed(null, "already_loading", null, 5, null));
                return;
            }
            this.loadInProgress = true;
        }
        Object monitoredListener = null;
        // Either a hard or a weak reference to this wrapper, depending on the flag
        ApplovinAdEventListener applovinAdEventListener = new ApplovinAdEventListener(AdapterFlags.hardReferenceEnabled ? new LoadableReference(null, this) : new LoadableReference(new WeakReference<>(this), null), this.adUnitId);
        // Each call creates a new MAX ad that uses the bid id as its ad unit id. Any earlier ad
        // object is replaced here without being destroyed.
        MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(this.bidId);
        this.interstitialAd = maxInterstitialAd;
        // requireNonNull throws a NullPointerException if MAX returns no ad unit id.
        AdQualityAdMonitor adQualityAdMonitor = AdQualityServiceProvider.INSTANCE.getService().monitor(new AdQualityAdInfo(maxInterstitialAd, (String) Objects.requireNonNull(maxInterstitialAd.getAdUnitId()), AdType.INTERSTITIAL, AdQualityMediation.MAX));
        this.adQualityMonitor = adQualityAdMonitor;
        if (adQualityAdMonitor != null) {
            // The monitor receives the event listener in both arguments and returns the listener
            // that MAX will call.
            monitoredListener = adQualityAdMonitor.start(applovinAdEventListener, applovinAdEventListener);
        }
        // A null monitor leaves monitoredListener null, and requireNonNull then throws. By that
        // point the MAX ad exists and any registry claim is already held.
        MaxAdListener listener = (MaxAdListener) Objects.requireNonNull(monitoredListener);
        MaxInterstitialAd maxInterstitialAd2 = this.interstitialAd;
        if (maxInterstitialAd2 != null) {
            maxInterstitialAd2.setListener(listener);
        }
        MaxInterstitialAd maxInterstitialAd3 = this.interstitialAd;
        if (maxInterstitialAd3 != null) {
            // The revenue and expiration listeners get the raw event listener, not the monitored
            // one.
            maxInterstitialAd3.setRevenueListener(applovinAdEventListener);
        }
        if (AdapterFlags.adExpirationListenerEnabled) {
            MaxInterstitialAd maxInterstitialAd4 = this.interstitialAd;
            if (maxInterstitialAd4 != null) {
                maxInterstitialAd4.setExpirationListener(applovinAdEventListener);
            }
        }
        // The auto-retry flag is set before the caller's extra parameters are applied, so an entry
        // with the same key in extraParameters overrides it.
        if (this.disableAutoRetry) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(this.adUnitId, new InterstitialStateLogMessage(this, 4));
            MaxInterstitialAd maxInterstitialAd5 = this.interstitialAd;
            if (maxInterstitialAd5 != null) {
                maxInterstitialAd5.setExtraParameter("disable_auto_retries", "true");
            }
        }
        // Each value is cast to String; a value of any other type throws a ClassCastException.
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) this.extraParameters).entrySet()) {
            String str = (String) entry.getKey();
            String str2 = (String) entry.getValue();
            MaxInterstitialAd maxInterstitialAd6 = this.interstitialAd;
            if (maxInterstitialAd6 != null) {
                maxInterstitialAd6.setExtraParameter(str, str2);
            }
        }
        // load applies the local extra parameters and then starts the MAX request.
        load();
    }
}
