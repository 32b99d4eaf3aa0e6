/*
 * Reports an ad event to the server. It reads mediation details off the optional AdRequest and
 * packs them with the ad source into an AdEventBuilder body. It wraps that body in an "ad"
 * request, runs it through the manager's rest client, and suspends until the parsed result
 * arrives.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.internal.ads.AdSystem
import com.braviria.internal.utils.getAuctionId
import com.braviria.internal.utils.getBidResponse
import com.braviria.internal.utils.getInstanceName
import com.braviria.internal.utils.getMediationNetwork

internal class AdEventSendLambda(
    private val request: AdRequest?,
    private val adType: AdSource,
    private val manager: AdManager
) {

    suspend operator fun invoke(): Any? {
        // With no request, every field below is null and the network falls back to AdSystem.APP.
        val network = request?.getMediationNetwork() ?: AdSystem.APP
        val adPlacementId = request?.adUnitId
        val instanceName = request?.getInstanceName()
        val auctionId = request?.getAuctionId()
        val bidResponse = request?.getBidResponse()

        val body = AdEventBuilder(
            network,
            adType,
            adPlacementId,
            instanceName,
            auctionId,
            bidResponse
        )

        // Builds the "ad" action request from the event body
        val requestBuilder = ApiRequestBuilder()
        EventRequestBlock(body, "ad").invoke(requestBuilder)
        val apiRequest = ApiRequest(requestBuilder)

        val response = manager.restClient.execute(apiRequest, ResponseParser)
        return awaitResult(response)
    }

}
