/*
 * Interstitial ad that reports INTERSTITIAL as its type. It keeps the show listener and passes the
 * base class an InterstitialAdEventForwarder built from it.
 */
package com.braviria.internal;

import com.braviria.ads.InterstitialAd;
import com.braviria.ads.InterstitialAdShowListener;

public final class InterstitialAdImpl extends BaseAdvertising implements InterstitialAd {
    /**
     * A single shared companion, created when the class loads.
     */
    public static final InterstitialAdCompanion Companion = new InterstitialAdCompanion();
    public final AdSource adType = AdSource.INTERSTITIAL;
    public InterstitialAdShowListener listener;

    @Override
    public final AdSource adType() {
        return this.adType;
    }

    @Override
    public final InterstitialAdShowListener getOnAdShowListener() {
        // Returns the listener exactly as it was set, not the forwarder that wraps it.
        return this.listener;
    }

    @Override
    public final void setOnAdShowListener(InterstitialAdShowListener interstitialAdShowListener) {
        this.listener = interstitialAdShowListener;
        // Listener and callback change together. Passing null clears both, and each new listener
        // gets a fresh InterstitialAdEventForwarder.
        setAdShowCallback(interstitialAdShowListener != null ? new InterstitialAdEventForwarder(this, interstitialAdShowListener) : null);
    }
}
