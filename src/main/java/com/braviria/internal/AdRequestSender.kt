package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.internal.ads.AdSystem
import com.braviria.internal.utils.getAuctionId
import com.braviria.internal.utils.getBidExpirationMillis
import com.braviria.internal.utils.getBidResponse
import com.braviria.internal.utils.getHeight
import com.braviria.internal.utils.getInstanceName
import com.braviria.internal.utils.getMediationNetwork
import com.braviria.internal.utils.getPlacement
import com.braviria.internal.utils.getWidth
import com.braviria.internal.utils.isHardwareAccelerated

/**
 * Builds and sends one ad request; a null request still sends, with no optional parameters.
 */
internal class AdRequestSender(private val request: AdRequest?, private val adSource: AdSource, private val adConfig: AdCacheManager) {
    suspend operator fun invoke(): Json {
        // Without a request, or when it names no mediation network, the request is attributed to
        // AdSystem.APP.
        val mediationNetwork = request?.getMediationNetwork() ?: AdSystem.APP

        return adConfig.restClient.executeWithDefaults(
            RequestBuilders.createAdAction(mediationNetwork, adSource) { w -> fillRequestParams(request, w) }
        ).readJson()
    }


    companion object {

        // Copies the optional request values into the post parameters
        private fun fillRequestParams(request: AdRequest?, w: NetworkRequest.Builder) {
            // Each value is added only when present, so a null request adds nothing; width and
            // height are sent as Int.
            request?.getWidth()?.let { width -> w.postParams["width"] = width.toInt() }
            request?.getHeight()?.let { height -> w.postParams["height"] = height.toInt() }
            request?.getPlacement()?.let { w.postParams["adPlacement"] = it }
            request?.getInstanceName()?.let { w.postParams["instanceName"] = it }
            request?.getAuctionId()?.let { w.postParams["idAuction"] = it }
            request?.getBidExpirationMillis()?.let { w.postParams["bidExpirationMillis"] = it }
            request?.isHardwareAccelerated()?.let { w.postParams["deviceAppHardwareAcceleration"] = it }
            // Empty ad unit ids and bid responses are left out, unlike the other string values.
            request?.adUnitId?.takeIf { it.isNotEmpty() }?.let { w.postParams["idAdUnit"] = it }
            request?.getBidResponse()?.takeIf { it.isNotEmpty() }?.let { w.postParams["bidResponse"] = it }
        }
    }
}
