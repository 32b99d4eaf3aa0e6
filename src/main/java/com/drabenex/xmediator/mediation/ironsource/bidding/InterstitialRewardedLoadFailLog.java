/*
 * Turns an IronSourceError into a load-failure log line, labelled interstitial for kind 0 and
 * rewarded for any other kind, and built only when invoke runs.
 */
package com.drabenex.xmediator.mediation.ironsource.bidding;

import com.ironsource.mediationsdk.logger.IronSourceError;

import kotlin.jvm.functions.Function0;

public final class InterstitialRewardedLoadFailLog implements Function0 {
    public final int kind;
    public final com.ironsource.mediationsdk.logger.IronSourceError error;

    public InterstitialRewardedLoadFailLog(com.ironsource.mediationsdk.logger.IronSourceError ironSourceError, int kind) {
        this.kind = kind;
        this.error = ironSourceError;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        com.ironsource.mediationsdk.logger.IronSourceError ironSourceError = this.error;
        switch (this.kind) {
            case 0:
                // The error is appended through string concatenation, so its toString form is
                // logged and a null error shows as null.
                return "onInterstitialAdLoadFailed: " + ironSourceError;
            default:
                return "onRewardedAdLoadFailed: " + ironSourceError;
        }
    }
}
