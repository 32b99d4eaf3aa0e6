/*
 * Adapts an AppLovinLoadBridge taken from InterstitialParams to the InterstitialAdapter contract.
 * Show, readiness and destroy calls are forwarded to the bridge's host. onLoad sends no request
 * itself: it reports success only when the host is already ready, and attaches the bridge's bid
 * details when they exist. pendingProperty is a one-shot value that getUpdatedLoadInfo hands out
 * and then resets to Unchanged.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.app.Activity;

import com.drabenex.xmediator.core.domain.fullscreen.MediationCallbackDispatcher;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener;
import com.drabenex.xmediator.core.domain.mediation.MediationAdapterProperty;
import com.drabenex.xmediator.core.domain.mediation.adapters.AdapterLoadInfoProvider;
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import java.util.Map;

import kotlin.Pair;

public final class ApplovinInterstitialAdapter extends InterstitialAdapter implements AdapterLoadInfoProvider {

    public final AppLovinLoadBridge bridge;

    public MediationAdapterProperty pendingProperty;

    public ApplovinInterstitialAdapter(InterstitialParams params) {
        super();
        this.bridge = params.interstitial;
        this.pendingProperty = MediationAdapterProperty.Unchanged.INSTANCE;
        // Registers a MediationCallbackDispatcher tied to this adapter as the bridge's show
        // callback; onDestroy clears it again.
        this.bridge.showCallback = new MediationCallbackDispatcher(this, 1);
    }

    @Override
    public AdapterShowListener getShowListener() {
        return this.bridge.host.showListener;
    }

    @Override
    public MediationAdapterProperty getUpdatedLoadInfo() {
        // Read and reset: a second call returns Unchanged until pendingProperty is assigned again.
        MediationAdapterProperty mediationAdapterProperty = this.pendingProperty;
        this.pendingProperty = MediationAdapterProperty.Unchanged.INSTANCE;
        return mediationAdapterProperty;
    }

    @Override
    public boolean isReady() {
        return this.bridge.host.isReady();
    }

    @Override
    public void onDestroy() {
        AppLovinLoadBridge appLovinLoadBridge = this.bridge;
        // The callback installed by the constructor is dropped before the host is destroyed.
        appLovinLoadBridge.showCallback = null;
        appLovinLoadBridge.host.destroy();
    }

    @Override
    public void onLoad() {
        AppLovinLoadBridge appLovinLoadBridge = this.bridge;
        // A host that is not ready yields AdapterLoadError.Unexpected, provided a load listener is
        // set.
        if (!appLovinLoadBridge.host.isReady()) {
            LoadableListener loadListener = getLoadListener();
            if (loadListener == null) {
                return;
            }
            loadListener.onFailedToLoad(AdapterLoadError.Unexpected.INSTANCE);
            return;
        }
        LoadableListener loadListener2 = getLoadListener();
        if (loadListener2 == null) {
            return;
        }
        MaxBidSuccess loadInfo = appLovinLoadBridge.loadInfo;
        AdapterLoadInfo adapterLoadInfo;
        if (loadInfo != null) {
            // The load info carries a single extra, reported_ecpm, taken from the bid's eCPM.
            Map map = kotlin.collections.q0_2.c(new Pair<>("reported_ecpm", loadInfo.ecpm));
            adapterLoadInfo = new AdapterLoadInfo(loadInfo.creativeId, loadInfo.networkName, map);
        } else {
            // Without bid info, an AdapterLoadInfo with no creative id, network or extras is
            // reported.
            adapterLoadInfo = new AdapterLoadInfo(null, null, null, 7, null);
        }
        loadListener2.onLoaded(adapterLoadInfo);
    }

    @Override
    public void onShowed(Activity activity) {
        this.bridge.host.showAd(activity, null);
    }

    @Override
    public void setShowListener(AdapterShowListener adapterShowListener) {
        this.bridge.host.showListener = adapterShowListener;
    }
}
