/*
 * Extension helpers for AppLovin MAX types that turn an ad's revenue into a price, build a bid
 * result from that price, and format ads and errors for logging.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork

/**
 * The test-mode case is checked before the dummy-revenue case, so a zero-revenue ad in test mode
 * gets 0.01f even when dummy revenue is also enabled. Otherwise revenue is scaled by 1000; for
 * example, 0.0025 becomes 2.5f.
 */
internal fun MaxAd.getPrice(): Float = when {
    ApplovinInitializer.currentParams?.isTest == true && this.revenue == 0.0 -> {
        0.01f
    }
    XMediatorMaxMediationNetwork.isDummyRevenueEnabled && this.revenue == 0.0 -> {
        0.0139f
    }
    else -> this.revenue.toFloat() * 1000
}

internal fun MaxError.describeError(): String =
    "{ code: ${code}, message: ${message}, mediatedNetworkErrorCode: ${mediatedNetworkErrorCode}, mediatedNetworkErrorMessage: ${mediatedNetworkErrorMessage} }"

/**
 * getPrice returns exactly zero only when revenue is zero and neither override applies. In that
 * case the result is a RequestFailed error instead of a bid.
 */
internal fun MaxAd.toBidInfo(): Either<AdapterLoadError, MaxBidSuccess> {
    val price = getPrice()
    return if (price == 0.0f) {
        error(
            AdapterLoadError.RequestFailed(
                100002,
                cause = "No price in bid info"
            )
        )
    } else {
        // The non-zero price is packed together with the ad's networkName and creativeId.
        success(
            MaxBidSuccess(price,
                this.networkName,
                this.creativeId)
        )
    }
}
internal fun MaxAd.describeAd(): String =
    "{ revenue: ${revenue}, revenuePrecision: ${revenuePrecision}, creativeIdentifier: ${creativeId}, format: ${format}, size: ${size}, placement: ${placement}, networkName: ${networkName}, " +
        "networkPlacement: ${networkPlacement}, adReviewCreativeIdentifier: ${adReviewCreativeId}  }"
