/*
 * Builds IronSource failure text on demand when invoke is called, with the type code given at
 * construction choosing the wording. Codes 0 to 3 give load-failure messages for a generic load, a
 * banner, an interstitial and a rewarded ad, and any other code gives the SDK init failure text.
 */
package com.drabenex.xmediator.mediation.ironsource;

import com.ironsource.mediationsdk.logger.IronSourceError;

import kotlin.jvm.functions.Function0;

public final class IronSourceErrorMessage implements Function0 {
    public final int type;
    public final IronSourceError error;

    public IronSourceErrorMessage(IronSourceError ironSourceError, int type) {
        this.type = type;
        this.error = ironSourceError;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.type) {
            case 0:
                IronSourceError ironSourceError = this.error;
                // Only this branch checks the error for null before reading its code, giving
                // "onFailedToLoad null"; the other branches append the error object itself, and
                // string concatenation prints a null error as "null".
                return "onFailedToLoad " + (ironSourceError != null ? Integer.valueOf(ironSourceError.getErrorCode()) : null);
            case 1:
                return "onBannerAdLoadFailed: " + this.error;
            case 2:
                return "onInterstitialAdLoadFailed: " + this.error;
            case 3:
                return "onRewardedAdLoadFailed: " + this.error;
            default:
                return "IronSource SDK init failed: " + this.error;
        }
    }
}
