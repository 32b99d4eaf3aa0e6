package com.braviria.internal;

import com.braviria.ads.InterstitialAd;
import com.braviria.ads.InterstitialAdShowListener;

public final class InterstitialAdImpl extends AbstractAd implements InterstitialAd {
    public static final InterstitialAdCompanion Companion = new InterstitialAdCompanion();
    public final AdType adType = AdType.INTERSTITIAL;
    public InterstitialAdShowListener listener;

    @Override
    public final AdType getAdType() {
        return this.adType;
    }

    @Override
    public final InterstitialAdShowListener getOnAdShowListener() {
        return this.listener;
    }

    @Override
    public final void setOnAdShowListener(InterstitialAdShowListener interstitialAdShowListener) {
        this.listener = interstitialAdShowListener;
        // Listener and callback change together. Passing null clears both, and each new listener
        // gets a fresh AdEventHolder.
        this.callback = interstitialAdShowListener != null ? new AdEventHolder(this, interstitialAdShowListener) : null;
    }
}
