/*
 * Adapts a single AppLovin MAX rewarded ad unit to the mediation interfaces. `initLoad` claims the
 * ad unit in a shared registry and gets the SDK's rewarded ad for it. It then attaches listeners,
 * optionally through an ad-quality monitor, applies extra parameters and calls `load`. `show`
 * fails with Blocked unless the monitor allows showing. `destroy` releases the registry slot,
 * optionally detaches SDK listeners and clears every held reference. Because `maxAd` stays null
 * until `initLoad` and is nulled again by `destroy`, `load` and `show` do nothing at those times
 * and `isReady` returns false.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.app.Activity;
import android.app.Application;

import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdMonitor;
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation;
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable;
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable;
import com.drabenex.xmediator.core.domain.mediation.adapters.Rewardable;
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable;
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError;
import com.drabenex.xmediator.core.domain.rewarded.RewardListener;
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class AppLovinRewardedAdapter2 implements Showable, Loadable, Rewardable, ShowableFromAdSpace, Expirable {
    /**
     * Registry shared by every instance of this adapter. When `tryRegister` returns false for an
     * ad unit, `initLoad` reports ALREADY_LOADED instead of loading.
     */
    public static final AdRegistry INSTANCE = new AdRegistry();
    public final String adUnitId;
    public AdQualityAdMonitor adQualityMonitor;
    public AdLoadCallback2 callbacks;
    /**
     * Declared as `Object` but filled from the constructor's `Map<String, String>`; `initLoad`
     * casts it back to iterate the entries as SDK extra parameters.
     */
    public final Object extras;
    public final boolean disableAutoRetries;
    public final String logTag;
    public final Map<String, Object> localExtras;
    public MaxRewardedAd maxAd;
    /**
     * Created once in the constructor, so an expiration listener set before `initLoad` is kept;
     * `destroy` clears only its listener.
     */
    public final PendingExpirationListener expirationHolder;
    public AdLoadListener2 loadCallback;
    public LoadableListener loadListener;
    public AdapterShowListener showListener;
    public RewardListener rewardListener;

    public AppLovinRewardedAdapter2(
            String adUnitId,
            String logTag,
            Map<String, Object> localExtras,
            boolean disableAutoRetries,
            Map<String, String> extras
    ) {
        this.adUnitId = adUnitId;
        this.logTag = logTag;
        this.localExtras = localExtras;
        this.disableAutoRetries = disableAutoRetries;
        this.extras = extras;
        this.expirationHolder = new PendingExpirationListener();
    }

    @Override
    public final void setLoadListener(final LoadableListener listener) {
        loadListener = listener;
    }

    @Override
    public final LoadableListener getLoadListener() {
        return loadListener;
    }

    @Override
    public final void load() {
        // Local extras are pushed again on every `load`. When `maxAd` is null the loop sets
        // nothing, and no ad is requested below.
        for (final Map.Entry<String, Object> element : localExtras.entrySet()) {
            MaxRewardedAd maxRewardedAd = maxAd;
            if (maxRewardedAd != null) {
                final String key = element.getKey();
                final Object value = element.getValue();
                maxRewardedAd.setLocalExtraParameter(key, value != null ? value : null);
            }
        }
        MaxRewardedAd maxRewardedAd2 = maxAd;
        if (maxRewardedAd2 != null) {
            maxRewardedAd2.loadAd();
        }
    }

    @Override
    public final boolean isReady() {
        final MaxRewardedAd maxRewardedAd = maxAd;
        if (maxRewardedAd != null) {
            return maxRewardedAd.isReady();
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public final void initLoad(final AdLoadListener2 adLoadListener) {
        loadCallback = adLoadListener;
        // Registration is checked before the SDK instance is fetched, so a rejected duplicate
        // leaves `maxAd`, the monitor and the SDK listeners untouched.
        final boolean tryRegister = INSTANCE.tryRegister(this, adUnitId);
        if (!tryRegister) {
            XMediatorLogger.INSTANCE.error_brL6HTI(logTag, new InterstitialLogMessage(this, 4));
            adLoadListener.onRequestFailed(new AdapterLoadError.RequestFailed(null, "ALREADY_LOADED", null, 5, null));
            return;
        }
        // The listener holds this adapter strongly or weakly depending on the flag
        final AppLovinRewardedListener appLovinRewardedListener = new AppLovinRewardedListener(
                AdapterFlags.strongAdapterReferenceEnabled
                        ? new AdapterReference(null, this)
                        : new AdapterReference(new WeakReference<>(this), null),
                logTag);
        final MaxRewardedAd instance = MaxRewardedAd.getInstance(adUnitId);
        maxAd = instance;
        // The ad unit id is read back from the SDK instance and `requireNonNull` throws if it is
        // null. `monitor` itself may be null, which later makes `show` report Blocked.
        final AdQualityAdMonitor monitor = AdQualityServiceProvider.INSTANCE.getService().monitor(new AdQualityAdInfo(instance,
                Objects.requireNonNull(instance.getAdUnitId()), AdType.REWARDED, AdQualityMediation.MAX));
        adQualityMonitor = monitor;
        Object start;
        if (monitor != null) {
            start = monitor.start(appLovinRewardedListener, appLovinRewardedListener);
        } else {
            start = appLovinRewardedListener;
        }
        // The listener given to the SDK is whatever the monitor's start returns. Without a monitor
        // the SDK gets the adapter's own listener directly.
        final MaxRewardedAdListener rewardedAdListener = (MaxRewardedAdListener) start;
        // Only the main ad listener can be the monitor's wrapper. The revenue and expiration
        // listeners below always get the adapter's own listener.
        final MaxRewardedAd listenerTarget = this.maxAd;
        if (listenerTarget != null) {
            listenerTarget.setListener(rewardedAdListener);
        }
        final MaxRewardedAd maxRewardedAd = this.maxAd;
        if (maxRewardedAd != null) {
            maxRewardedAd.setRevenueListener(appLovinRewardedListener);
        }
        if (AdapterFlags.adExpirationListenerEnabled) {
            final MaxRewardedAd maxRewardedAd2 = this.maxAd;
            if (maxRewardedAd2 != null) {
                maxRewardedAd2.setExpirationListener(appLovinRewardedListener);
            }
        }
        // This parameter is set before the `extras` loop, so an `extras` entry with the same key
        // is written after it.
        if (disableAutoRetries) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(logTag, new InterstitialLogMessage(this, 5));
            final MaxRewardedAd maxRewardedAd3 = maxAd;
            if (maxRewardedAd3 != null) {
                maxRewardedAd3.setExtraParameter("disable_auto_retries", "true");
            }
        }
        final Iterator<Map.Entry<String, String>> iterator = ((Map<String, String>) this.extras).entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            final MaxRewardedAd maxRewardedAd4 = maxAd;
            final String key_copy = key;
            if (maxRewardedAd4 != null) {
                maxRewardedAd4.setExtraParameter(key_copy, value);
            }
        }
        // The final `load` call happens after all listeners and extra parameters are set, and it
        // also applies `localExtras`.
        load();
    }

    @Override
    public final void setShowListener(final AdapterShowListener listener) {
        showListener = listener;
    }

    @Override
    public final AdapterShowListener getShowListener() {
        return showListener;
    }

    /**
     * A null `placementId` selects the SDK's show call without a placement. Any failure is
     * reported only through `showListener`, so with no listener set a blocked show is silent.
     */
    public final void show(final Activity activity, final String placementId) {
        AdQualityAdMonitor adQualityMonitor = this.adQualityMonitor;
        // Without a monitor the show is treated as blocked, just like a monitor whose `canShow`
        // returns false.
        if (adQualityMonitor == null || !adQualityMonitor.canShow()) {
            final AdapterShowListener showListener = this.showListener;
            if (showListener != null) {
                showListener.onFailedToShow(new AdapterShowError.Blocked("Blocked by AdQuality"));
            }
        } else {
            if (AdapterFlags.creativeJsonEnabled) {
                // For ad unit "u" the tag is "Bid id:  u ad type: Rewarded ButtonDetect". The same
                // text is passed to the `CallbackDispatcher`.
                String buttonDetected = describeBid() + " ButtonDetect";
                HttpMethod2Companion companion = HttpMethod2.Companion;
                final Application application = activity.getApplication();
                HttpMethod2.initialize(application, logTag, buttonDetected, AdapterFlags.logHtmlEnabled, new CallbackDispatcher(1, this, buttonDetected));
            }
            if (placementId != null) {
                final MaxRewardedAd instance = maxAd;
                if (instance != null) {
                    instance.showAd(placementId, activity);
                }
            } else {
                final MaxRewardedAd maxRewardedAd = maxAd;
                if (maxRewardedAd != null) {
                    maxRewardedAd.showAd(activity);
                }
            }
        }
    }

    @Override
    public final void show(final Activity activity) {
        // Shows without a placement id.
        show(activity, null);
    }

    @Override
    public final void setRewardListener(final RewardListener listener) {
        rewardListener = listener;
    }

    @Override
    public final RewardListener getRewardListener() {
        return rewardListener;
    }

    @Override
    public final void destroy() {
        // Guarded by the same flag as the `HttpMethod2.initialize` call in `show`.
        if (AdapterFlags.creativeJsonEnabled) {
            HttpMethod2.teardown();
        }
        // Unregistering first lets another adapter claim this ad unit in the shared registry.
        INSTANCE.unregister(adUnitId, this);
        MaxRewardedAd maxRewardedAd;
        // With this flag off, the SDK instance keeps the listener objects set in `initLoad` even
        // after this adapter drops its reference to it.
        if (AdapterFlags.fixFullscreenDestroyEnabled) {
            maxRewardedAd = maxAd;
            if (maxRewardedAd != null) {
                maxRewardedAd.setListener(null);
            }
            maxRewardedAd = maxAd;
            if (maxRewardedAd != null) {
                maxRewardedAd.setRevenueListener(null);
            }
            if (AdapterFlags.adExpirationListenerEnabled) {
                maxRewardedAd = maxAd;
                if (maxRewardedAd != null) {
                    maxRewardedAd.setExpirationListener(null);
                }
            }
        }
        callbacks = null;
        loadCallback = null;
        showListener = null;
        rewardListener = null;
        expirationHolder.setListener(null);
        adQualityMonitor = null;
        // Clearing `maxAd` last turns later `load` and `show` calls into no-ops and makes
        // `isReady` return false.
        maxAd = null;
    }

    @Override
    public final void setExpirationListener(final AdapterExpirationListener adapterExpirationListener) {
        expirationHolder.setListener(adapterExpirationListener);
    }

    @Override
    public final AdapterExpirationListener getExpirationListener() {
        return expirationHolder.listener;
    }

    @Override
    public final void onShowed(final Activity activity, final String s) {
        // Passes the second argument through as the placement id, so null shows without one.
        this.show(activity, s);
    }

    public final String describeBid() {
        // Note the two spaces after the colon: for ad unit "u" the result is "Bid id:  u ad type:
        // Rewarded".
        return "Bid id:  " + adUnitId + " ad type: " + "Rewarded";
    }
}
