package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxError;

import kotlin.jvm.functions.Function0;

/**
 * Failure text built when invoked. Every value of i, listed or not, yields "Failed: " followed by
 * error.getWaterfall().
 */
public final class MaxErrorWaterfallMessage implements Function0 {
    public final int i;
    public final MaxError error;

    public MaxErrorWaterfallMessage(MaxError maxError, int i) {
        this.i = i;
        this.error = maxError;
    }

    @Override
    public final Object invoke() {
        switch (i) {
            case 0:
            case 1:
            case 2:
            default:
                return "Failed: " + error.getWaterfall();
        }
    }
}
