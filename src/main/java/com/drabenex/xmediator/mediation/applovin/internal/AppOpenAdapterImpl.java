/*
 * Adapts a MAX app open ad to the mediation app-open contract. All live state (the ad object,
 * listeners and the lock flag) is kept in a shared AppOpenAdapter2, which the event listener can
 * also reach. onLoad must run before either onShowed overload can show anything. It may take a
 * per-ad-unit load lock, builds the ad through the state's factory, and wires one listener for
 * events and revenue. It then applies extra parameters and starts the load. Readiness, showing and
 * destruction are passed on to the state or its ad.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.app.Activity;

import com.applovin.mediation.ads.MaxAppOpenAd;
import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;

/**
 * App open adapter that drives a MAX app open ad through its state object.
 */
public final class AppOpenAdapterImpl extends AppOpenAdapter implements ShowableFromAdSpace {

    @NotNull
    public final AppOpenAdapter2 state;

    public AppOpenAdapterImpl(@NotNull AppOpenAdapter2 state) {
        this.state = state;
    }

    @Override
    @Nullable
    public AdapterShowListener getShowListener() {
        // The show listener is kept on the state rather than here, so the event listener can find
        // it: that listener holds only the state.
        return state.showListener;
    }

    @Override
    public boolean isReady() {
        return state.isReady();
    }

    @Override
    public void onDestroy() {
        state.destroy();
    }

    @Override
    public void onLoad() {
        AppOpenLoadCallback loadCallback = new AppOpenLoadCallback(this);
        AppOpenAdapter2 state = this.state;
        String adUnitId = state.adUnitId;
        String logCategory = state.logCategory;
        // The callback is stored on the state before the lock check, so it is already set even
        // when the load is rejected below.
        state.loadCallback = loadCallback;
        if (AdapterFlags.preventConcurrentLoads) {
            // If the ad unit is already being loaded, the request fails at once with
            // "already_loading" and no ad is created. The caller hears of this only if a load
            // listener is set.
            if (!AppOpenAdapter2.loadingRegistry.tryAcquire(state, adUnitId)) {
                XMediatorLogger.INSTANCE.info_brL6HTI(logCategory, new AppOpenLogMessage(state, 3));
                AdapterLoadError.RequestFailed failed = new AdapterLoadError.RequestFailed(null, "already_loading",
                        null, 5, null);
                LoadableListener loadListener = getLoadListener();
                if (loadListener != null) {
                    loadListener.onFailedToLoad(failed);
                }
                return;
            }
            // Records on the state that this load holds the registry lock. It is set only after
            // tryAcquire has succeeded.
            state.holdsLoadLock = true;
        }
        MaxAppOpenAd ad = (MaxAppOpenAd) state.adFactory.invoke(adUnitId);
        // The listener holds the state either strongly or through a weak reference.
        AppOpenAdEventListener listener = new AppOpenAdEventListener(AdapterFlags.strongListenerReference
                ? new LoadableReference(null, state)
                : new LoadableReference(new WeakReference<>(state), null), logCategory);
        // One listener object receives both the ad lifecycle events and the revenue events.
        ad.setListener(listener);
        ad.setRevenueListener(listener);
        state.appOpenAd = ad;
        // The retry flag is set before the extra-parameter loop. Every parameter is on the ad
        // before state.load() starts the request.
        if (state.disableAutoRetries) {
            XMediatorLogger.INSTANCE.debug_brL6HTI(logCategory, new AppOpenLogMessage(state, 4));
            MaxAppOpenAd appOpenAd = state.appOpenAd;
            if (appOpenAd != null) {
                appOpenAd.setExtraParameter("disable_auto_retries", "true");
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) ((Map) state.extraParameters).entrySet()) {
            String key = (String) entry.getKey();
            String value = (String) entry.getValue();
            MaxAppOpenAd appOpenAd = state.appOpenAd;
            if (appOpenAd != null) {
                appOpenAd.setExtraParameter(key, value);
            }
        }
        state.load();
    }

    @Override
    public void onShowed(@NotNull Activity activity) {
        MaxAppOpenAd appOpenAd = state.appOpenAd;
        // If onLoad never created an ad, show does nothing and no show callback fires.
        if (appOpenAd != null) {
            appOpenAd.showAd();
        }
    }

    @Override
    public void setShowListener(@Nullable AdapterShowListener adapterShowListener) {
        state.showListener = adapterShowListener;
    }

    @Override
    public void onShowed(@NotNull Activity activity, @NotNull String adSpaceId) {
        MaxAppOpenAd appOpenAd = state.appOpenAd;
        if (appOpenAd != null) {
            // The ad space id is passed to MAX as the show placement.
            appOpenAd.showAd(adSpaceId);
        }
    }
}
