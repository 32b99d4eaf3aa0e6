/*
 * Lazily builds a log line for a MAX failure in the banner adapter, so the text is only put
 * together when the logger invokes it.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxError;

import kotlin.jvm.functions.Function0;

public final class AdErrorMessage implements Function0 {

    public final AppLovinBannerAdapter3 context;

    public final MaxError error;

    public final int kind;

    public AdErrorMessage(AppLovinBannerAdapter3 appLovinBannerAdapter3, MaxError maxError, int i) {
        this.kind = i;
        this.context = appLovinBannerAdapter3;
        this.error = maxError;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Kind 0 describes a load failure; every other kind is reported as a display failure.
        switch (this.kind) {
            case 0:
                return this.context.describeBid() + " onAdLoadFailed with error: " + MaxAdHelper.errorToString(this.error);
            default:
                return this.context.describeBid() + " onAdDisplayFailed with error: " + MaxAdHelper.errorToString(this.error);
        }
    }
}
