package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;

import kotlin.jvm.functions.Function0;

/**
 * Load text built when invoked. Both branches return "Load: " plus ad.getWaterfall(), so kind never
 * changes the result.
 */
public final class MaxAdLoadWaterfallMessage implements Function0 {
    public final int kind;
    public final MaxAd ad;

    public MaxAdLoadWaterfallMessage(MaxAd maxAd, int kind) {
        this.kind = kind;
        this.ad = maxAd;
    }

    @Override
    public final Object invoke() {
        if (kind != 0) {
            return "Load: " + ad.getWaterfall();
        } else {
            return "Load: " + ad.getWaterfall();
        }
    }
}
