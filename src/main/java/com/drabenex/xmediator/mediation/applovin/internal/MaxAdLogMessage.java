/*
 * Builds log text for MAX ad events on an ad process wrapper only when invoke runs, choosing one
 * of three templates by integer code. Every line starts with the wrapper's bid description and
 * ends with the ad as rendered by MaxAdHelper.adToString.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;

import kotlin.jvm.functions.Function0;

public final class MaxAdLogMessage implements Function0 {
    public final int type;
    public final AdProcessWrapper owner;
    public final MaxAd ad;

    public MaxAdLogMessage(AdProcessWrapper adProcessWrapper, MaxAd maxAd, int type) {
        this.type = type;
        this.owner = adProcessWrapper;
        this.ad = maxAd;
    }

    @Override
    public final Object invoke() {
        MaxAdLogMessage maxAdLogMessage = this;
        int n2 = maxAdLogMessage.type;
        MaxAd maxAd = maxAdLogMessage.ad;
        AdProcessWrapper adProcessWrapper = maxAdLogMessage.owner;
        // Code 0 is revenue paid. Code 1 is a loaded ad that is invalid, and it also names the bid
        // id and the waterfall. Any other code is written as a plain load.
        switch (n2) {
            case 0: {
                return adProcessWrapper.describeBid() + " - onAdRevenuePaid  with bidInfo: " + MaxAdHelper.adToString(maxAd);
            }
            case 1: {
                return adProcessWrapper.describeBid() + " - onAdLoaded but ad is invalid. AdUnitId " + adProcessWrapper.bidId + " - Waterfall " + maxAd.getWaterfall() + " - Ad Info " + MaxAdHelper.adToString(maxAd);
            }
        }
        return adProcessWrapper.describeBid() + " - Loaded  with bidInfo: " + MaxAdHelper.adToString(maxAd);
    }
}
