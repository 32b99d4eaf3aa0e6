/*
 * Converts MAX ad and error objects into mediation types and log strings. toEcpm feeds both the
 * impression info and the bid result, so any change to it affects both.
 */
package com.drabenex.xmediator.mediation.applovin.internal;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.drabenex.xmediator.core.domain.core.Either;
import com.drabenex.xmediator.core.domain.core.EitherKt;
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterImpressionInfo;
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError;

import java.util.Map;
import java.util.Objects;

import kotlin.Pair;

public abstract class MaxAdHelper {
    public static final float toEcpm(MaxAd maxAd) {
        AppLovinInitParams lastParams = AppLovinInitializer.lastParams;
        // eCPM is revenue per impression times 1000, so revenue 0.0025 gives 2.5. Null lastParams
        // counts as not in test mode. In test mode, zero revenue becomes 0.01 instead, so
        // toBidInfo does not reject the ad.
        return ((lastParams != null ? lastParams.isTest : false) && maxAd.getRevenue() == 0.0d) ? 0.01f : ((float) maxAd.getRevenue()) * 1000.0f;
    }

    public static final String errorToString(MaxError maxError) {
        return "{ code: " + maxError.getCode() + ", message: " + maxError.getMessage() + ", mediatedNetworkErrorCode: " + maxError.getMediatedNetworkErrorCode() + ", mediatedNetworkErrorMessage: " + maxError.getMediatedNetworkErrorMessage() + " }";
    }

    public static final boolean isInvalidAd(MaxAd maxAd) {
        // True only when validation is enabled and the ad reports a null waterfall.
        return AdapterFlags.invalidAdValidationEnabled && maxAd.getWaterfall() == null;
    }

    public static final AdapterImpressionInfo toImpressionInfo(MaxAd maxAd) {
        Map map = kotlin.collections.r0_2.i(new Pair[]{new Pair<>("reported_sub_network", maxAd.getNetworkName()), new Pair<>("revenue_precision", maxAd.getRevenuePrecision())});
        return new AdapterImpressionInfo(Float.valueOf(toEcpm(maxAd)), map);
    }

    public static final Either toBidInfo(MaxAd maxAd) {
        float ecpm = toEcpm(maxAd);
        // An eCPM of exactly zero gives error 100002 "No price in bid info". Otherwise the result
        // is success with the eCPM, the network name and the creative id; a null network name
        // throws.
        return ecpm == 0.0f ? EitherKt.error(new AdapterLoadError.RequestFailed(Integer.valueOf(100002), null, "No price in bid info", 2, null)) : EitherKt.success(new MaxBidSuccess(ecpm, (String) Objects.requireNonNull(maxAd.getNetworkName()), maxAd.getCreativeId()));
    }

    public static final String adToString(MaxAd maxAd) {
        return "{ revenue: " + maxAd.getRevenue() + ", revenuePrecision: " + maxAd.getRevenuePrecision() + ", creativeIdentifier: " + maxAd.getCreativeId() + ", format: " + maxAd.getFormat() + ", size: " + maxAd.getSize() + ", placement: " + maxAd.getPlacement() + ", networkName: " + maxAd.getNetworkName() + ", networkPlacement: " + maxAd.getNetworkPlacement() + ", adReviewCreativeIdentifier: " + maxAd.getAdReviewCreativeId() + "  }";
    }
}
