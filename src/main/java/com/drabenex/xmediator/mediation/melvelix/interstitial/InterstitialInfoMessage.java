/*
 * Turns one LevelPlayAdInfo into an interstitial closed or loaded log line when invoke() is
 * called, with type choosing the text.
 */
package com.drabenex.xmediator.mediation.melvelix.interstitial;

import com.unity3d.mediation.LevelPlayAdInfo;

import kotlin.jvm.functions.Function0;

public final class InterstitialInfoMessage implements Function0 {
    public final int type;
    public final LevelPlayAdInfo adInfo;

    public InterstitialInfoMessage(LevelPlayAdInfo melveLixAdInfo, int type) {
        this.type = type;
        this.adInfo = melveLixAdInfo;
    }

    @Override
    public final Object invoke() {
        // No cast happens here, so no type value can cause a ClassCastException: 0 gives
        // onAdClosed and every other number, for example 1, gives onAdLoaded.
        switch (this.type) {
            case 0:
                StringBuilder closedMessage = new StringBuilder("~Interstitial onAdClosed: ");
                closedMessage.append(this.adInfo);
                return closedMessage.toString();
            default:
                StringBuilder loadedMessage = new StringBuilder("~Interstitial onAdLoaded: ");
                loadedMessage.append(this.adInfo);
                return loadedMessage.toString();
        }
    }
}
