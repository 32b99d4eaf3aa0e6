/*
 * Sends an ad configuration request and wraps the JSON reply in a CachedAd. The mediation network
 * comes from the AdRequest, or is AdSystem.APP when the request or its network is null.
 * fillRequestParams copies each set request field into the post parameters, and the cache
 * manager's rest client then executes the request.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.internal.ads.AdSystem
import com.braviria.internal.utils.auctionId
import com.braviria.internal.utils.bidExpirationMillis
import com.braviria.internal.utils.bidResponse
import com.braviria.internal.utils.height
import com.braviria.internal.utils.instanceName
import com.braviria.internal.utils.mediationNetwork
import com.braviria.internal.utils.placement
import com.braviria.internal.utils.width
import com.braviria.internal.utils.hardwareAccelerated

internal class AdRequestSender(private val request: AdRequest?, private val adSource: AdSource, private val adsStorage: AdCacheManager) {
    suspend operator fun invoke(): CachedAd {
        val mediationNetwork = request?.mediationNetwork ?: AdSystem.APP

        return CachedAd(adsStorage.restClient.executeWithDefaults(
            RequestBuilders.createAdConfigAction(mediationNetwork, adSource) { fillRequestParams(request, this) }
        ).readJson())
    }


    companion object {

        // Copies the optional request values into the post parameters
        private fun fillRequestParams(request: AdRequest?, networkRequest: NetworkRequest2) {
            // A key is added only when its value is non-null, so a null request leaves postParams
            // untouched; width and height go through toInt().
            request?.width?.let { width -> networkRequest.postParams["width"] = width.toInt() }
            request?.height?.let { height -> networkRequest.postParams["height"] = height.toInt() }
            request?.placement?.let { networkRequest.postParams["adPlacement"] = it }
            request?.instanceName?.let { networkRequest.postParams["instanceName"] = it }
            request?.auctionId?.let { networkRequest.postParams["idAuction"] = it }
            request?.bidExpirationMillis?.let { networkRequest.postParams["bidExpirationMillis"] = it }
            request?.hardwareAccelerated?.let { networkRequest.postParams["deviceAppHardwareAcceleration"] = it }
            // The ad unit id and bid response are also skipped when empty, so an empty string is
            // never sent.
            request?.adUnitId?.takeIf { it.isNotEmpty() }?.let { networkRequest.postParams["idAdUnit"] = it }
            request?.bidResponse?.takeIf { it.isNotEmpty() }?.let { networkRequest.postParams["bidResponse"] = it }
        }
    }
}
