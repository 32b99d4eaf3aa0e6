/*
 * Builds an interstitial failure message on demand by joining the IronSource error's message text
 * with the adapter's loadParams. Code 0 selects the load-failure wording and every other code
 * selects the show-failure wording.
 */
package com.drabenex.xmediator.mediation.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;

import kotlin.jvm.functions.Function0;

public final class IronSourceInterstitialErrorMessage implements Function0 {
    public final int type;
    public final IronSourceError error;
    public final IronSourceInterstitialAdapter adapter;

    public IronSourceInterstitialErrorMessage(IronSourceError ironSourceError, IronSourceInterstitialAdapter ironSourceInterstitialAdapter, int type) {
        this.type = type;
        this.error = ironSourceError;
        this.adapter = ironSourceInterstitialAdapter;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                // Both error and adapter are dereferenced here, so neither may be null. loadParams
                // is read when invoke runs, not when this object is built, so the text shows its
                // value at that time.
                return "onInterstitialAdLoadFailed: " + this.error.getErrorMessage() + " - " + this.adapter.loadParams;
            default:
                return "onInterstitialAdShowFailed: " + this.error.getErrorMessage() + " - " + this.adapter.loadParams;
        }
    }
}
