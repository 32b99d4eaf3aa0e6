/*
 * Exposes an `AppLovinAdLoader` as a `RewardedAdapter`, forwarding listeners, readiness, show and
 * destroy to the loader's rewarded adapter. The constructor attaches a
 * `MediationCallbackDispatcher` for this wrapper to the loader, and `onDestroy` removes it.
 * `onLoad` reports success or failure from the adapter's readiness at that moment, attaching the
 * loader's stored load info when present. `getUpdatedLoadInfo` hands out `pendingProperty` once,
 * then resets it.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.app.Activity;

import com.drabenex.xmediator.core.domain.fullscreen.MediationCallbackDispatcher;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty;
import com.drabenex.xmediator.core.domain.mediation.adapters.AdapterLoadInfoProvider;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;
import com.drabenex.xmediator.core.domain.rewarded.RewardListener;
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class AppLovinRewardedAdapterWrapper extends RewardedAdapter implements AdapterLoadInfoProvider {
    public final AppLovinAdLoader bridge;
    /**
     * Starts as Unchanged and is reset to Unchanged on every read.
     */
    public MediationAdapterProperty pendingProperty;

    public AppLovinRewardedAdapterWrapper(final RewardedParams params) {
        super();
        this.bridge = params.rewarded;
        this.pendingProperty = MediationAdapterProperty.Unchanged.INSTANCE;
        // This dispatcher stays attached until `onDestroy` sets the loader's listener back to
        // null.
        this.bridge.listener = new MediationCallbackDispatcher(this, 3);
    }

    @Override
    public final RewardListener getRewardListener() {
        return this.bridge.adapter.rewardListener;
    }

    @Override
    public final AdapterShowListener getShowListener() {
        return this.bridge.adapter.showListener;
    }

    @Override
    public final boolean isReady() {
        return this.bridge.adapter.isReady();
    }

    @Override
    public final void onDestroy() {
        final AppLovinAdLoader bridge = this.bridge;
        // The dispatcher is detached before the adapter is destroyed. Afterwards the loader no
        // longer holds a reference to this wrapper.
        bridge.listener = null;
        bridge.adapter.destroy();
    }

    @Override
    public final void onShowed(final Activity activity) {
        // Always shows without a placement id.
        this.bridge.adapter.show(activity, null);
    }

    @Override
    public final void setRewardListener(final RewardListener rewardListener) {
        this.bridge.adapter.rewardListener = rewardListener;
    }

    @Override
    public final void setShowListener(final AdapterShowListener adapterShowListener) {
        this.bridge.adapter.showListener = adapterShowListener;
    }

    @Override
    public final MediationAdapterProperty getUpdatedLoadInfo() {
        final MediationAdapterProperty pendingProperty = this.pendingProperty;
        this.pendingProperty = MediationAdapterProperty.Unchanged.INSTANCE;
        return pendingProperty;
    }

    @Override
    public final void onLoad() {
        // The outcome depends only on `isReady` at call time. A not-ready adapter gives an
        // Unexpected load error, and a null load listener gives no report at all.
        final AppLovinAdLoader bridge = this.bridge;
        if (bridge.adapter.isReady()) {
            final LoadableListener loadListener = this.getLoadListener();
            if (loadListener != null) {
                final AdConfigHolder loadInfo = bridge.loadInfo;
                AdapterLoadInfo info;
                if (loadInfo != null) {
                    String creativeId = loadInfo.creativeId;
                    String adapterName = loadInfo.adapterName;
                    Float bidCpm = loadInfo.bidCpm;
                    // The bid CPM is passed on under "reported_ecpm" and may be null. For example,
                    // `bidCpm` 1.5 gives {"reported_ecpm": 1.5}.
                    Map map = MapsKt.mapOf(new Pair<>("reported_ecpm", bidCpm));
                    info = new AdapterLoadInfo(creativeId, adapterName, map);
                } else {
                    // With no stored load info, success is still reported, but with null creative
                    // id, adapter name and extras.
                    info = new AdapterLoadInfo(null, null, null, 7, null);
                }
                loadListener.onLoaded(info);
            }
        } else {
            final LoadableListener loadListener = this.getLoadListener();
            if (loadListener == null) {
                return;
            }
            loadListener.onFailedToLoad(AdapterLoadError.Unexpected.INSTANCE);
        }
    }
}
