package com.braviria.internal

import org.json.JSONObject

/**
 * Values of a [BidData] while it is built.
 */
internal class BidDataBuilder {
    var assets: List<HttpAssetInfo> = emptyList()
    var withOmidSdk: Boolean = false
    var isSkippable: Boolean = false
    var hasVideo: Boolean = false
    var minFreeRam: Long = 0L
    var minFreeHeap: Long = 0L
    var minBannerVisibilityPercent: Int = 0
    var lossUrls: List<LossUrl> = emptyList()
    var serverPayload: JSONObject? = null
}
