/*
 * Exposes an ApplovinInterstitialWrapper through the core InterstitialAdapter contract by
 * delegating every call to it. Readiness, destroy, showing, the show listener and the expiration
 * listener all live on the wrapper. Loading hands the wrapper a new InterstitialLoadListener,
 * which sends results back to this adapter's load listener.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import android.app.Activity;

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener;
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable;
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter;
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace;

public final class AppLovinInterstitialAdapter2 extends InterstitialAdapter implements ShowableFromAdSpace, Expirable {

    public final ApplovinInterstitialWrapper interstitial;

    public AppLovinInterstitialAdapter2(ApplovinInterstitialWrapper interstitial) {
        this.interstitial = interstitial;
    }

    @Override
    public final boolean isReady() {
        return interstitial.isReady();
    }

    @Override
    public final void onDestroy() {
        interstitial.destroy();
    }

    /**
     * Each load gets a new listener bound to this adapter. Results go to whatever load listener is
     * set when they arrive, not the one set when the load began.
     */
    @Override
    public final void onLoad() {
        LoadCallback loadListener = new InterstitialLoadListener(this);
        interstitial.startLoad(loadListener);
    }

    /**
     * This overload shows with a null screen id; the other overload throws on a null screenUID
     * before showing.
     */
    @Override
    public final void onShowed(Activity activity) {
        activity.getClass();
        interstitial.showAd(activity, null);
    }

    @Override
    public final void onShowed(Activity activity, String screenUID) {
        activity.getClass();
        screenUID.getClass();
        interstitial.showAd(activity, screenUID);
    }

    /**
     * The setter goes through the holder's setListener, while the getter reads its listener field
     * directly.
     */
    @Override
    public final void setExpirationListener(AdapterExpirationListener callback) {
        interstitial.expirationHolder.setListener(callback);
    }

    @Override
    public final AdapterExpirationListener getExpirationListener() {
        return interstitial.expirationHolder.listener;
    }

    @Override
    public final void setShowListener(AdapterShowListener callback) {
        interstitial.showListener = callback;
    }

    @Override
    public final AdapterShowListener getShowListener() {
        return interstitial.showListener;
    }
}
