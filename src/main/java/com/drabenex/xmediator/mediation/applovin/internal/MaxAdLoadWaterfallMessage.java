package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;

import kotlin.jvm.functions.Function0;

/**
 * Load text built when invoked. Both branches return "Load: " plus ad.getWaterfall(), so i never
 * changes the result.
 */
public final class MaxAdLoadWaterfallMessage implements Function0 {
    public final int i;
    public final MaxAd ad;

    public MaxAdLoadWaterfallMessage(MaxAd maxAd, int i) {
        this.i = i;
        this.ad = maxAd;
    }

    @Override
    public final Object invoke() {
        if (i != 0) {
            return "Load: " + ad.getWaterfall();
        } else {
            return "Load: " + ad.getWaterfall();
        }
    }
}
