/*
 * Builds a "Failed: " log line from a MaxError's waterfall only when invoke runs.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxError;

import kotlin.jvm.functions.Function0;

public final class WaterfallFailureMessage implements Function0 {

    public final int variant;

    public final MaxError error;

    public WaterfallFailureMessage(MaxError error, int variant) {
        this.variant = variant;
        this.error = error;
    }

    @Override
    public final Object invoke() {
        // All four branches produce the same text. For example, variant 3, which the rewarded
        // load-failure path passes, prints exactly what variant 0 would.
        switch (this.variant) {
            case 0:
                return "Failed: " + this.error.getWaterfall();
            case 1:
                return "Failed: " + this.error.getWaterfall();
            case 2:
                return "Failed: " + this.error.getWaterfall();
            default:
                return "Failed: " + this.error.getWaterfall();
        }
    }
}
