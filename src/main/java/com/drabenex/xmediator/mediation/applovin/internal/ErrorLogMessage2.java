/*
 * Holds a rewarded adapter, a MAX error and a kind, and builds the message text only when invoked.
 * Kind 0 describes a load failure and any other kind a display failure. Both messages begin with
 * the adapter's bid description and end with the error as formatted by MaxAdHelper.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxError;

import kotlin.jvm.functions.Function0;

/** Lazy log messages for rewarded ad load and display failures. */
public final class ErrorLogMessage2 implements Function0 {
    public final int kind;
    public final AppLovinRewardedAdapter2 owner;
    public final MaxError error;

    public ErrorLogMessage2(AppLovinRewardedAdapter2 adapter, MaxError maxError, int i) {
        kind = i;
        owner = adapter;
        error = maxError;
    }

    @Override
    public final Object invoke() {
        MaxError maxError = error;
        AppLovinRewardedAdapter2 adapter = owner;
        switch (kind) {
            case 0:
                {
                    ImpressionStatsModel model = AppLovinRewardedAdapter2.INSTANCE;
                    return adapter.describeBid() + " onAdLoadFailed with error: " + MaxAdHelper.errorToString(maxError);
                }
            default:
                {
                    ImpressionStatsModel model = AppLovinRewardedAdapter2.INSTANCE;
                    return adapter.describeBid() + " onAdDisplayFailed with error: " + MaxAdHelper.errorToString(maxError);
                }
        }
    }
}
