package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxError;

import kotlin.jvm.functions.Function0;

/**
 * Failure text built when invoked. Every value of kind, listed or not, yields "Failed: " followed by
 * error.getWaterfall().
 */
public final class MaxErrorWaterfallMessage implements Function0 {
    public final int kind;
    public final MaxError error;

    public MaxErrorWaterfallMessage(MaxError maxError, int kind) {
        this.kind = kind;
        this.error = maxError;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            default:
                return "Failed: " + error.getWaterfall();
        }
    }
}
