/*
 * Immutable snapshot of one bid, built by running a caller-supplied block against a fresh
 * BidDataBuilder and copying its fields out. Lists are copied with toList and the server payload
 * is re-parsed from its string form, so the bid shares no mutable state with the builder.
 */
package com.braviria.internal

import org.json.JSONException
import org.json.JSONObject

internal class BidData
    /**
     * JSONException can come from the builder block or from re-parsing the payload in init.
     */
    @Throws(JSONException::class)
    constructor(
        val idBid: String,
        val type: AdSource,
        builder: BidDataBuilder.() -> Unit,
    ) {
        val price = 0.0
        val assets: List<HttpAssetInfo>
        val withOmidSdk: Boolean
        val isSkippable: Boolean
        val hasVideo: Boolean
        val minFreeRam: Long
        val minFreeHeap: Long
        val minBannerVisibilityPercent: Int
        val lossUrls: List<LossUrl>
        val serverPayload: JSONObject?

        init {
            // The builder block runs here, once per construction, before any field is assigned.
            val bidBuilder = BidDataBuilder().apply(builder)
            assets = bidBuilder.assets.toList()
            withOmidSdk = bidBuilder.withOmidSdk
            isSkippable = bidBuilder.isSkippable
            hasVideo = bidBuilder.hasVideo
            minFreeRam = bidBuilder.minFreeRam
            minFreeHeap = bidBuilder.minFreeHeap
            minBannerVisibilityPercent = bidBuilder.minBannerVisibilityPercent
            lossUrls = bidBuilder.lossUrls.toList()
            // Copied so later changes to the builder's payload do not leak in
            serverPayload = bidBuilder.serverPayload?.run { JSONObject(this.toString()) }
        }

        override fun toString(): String =
            "AdInfo(idBid='$idBid', type=$type, price=$price, assets=$assets, lossUrls=$lossUrls, withOmidSdk=$withOmidSdk, minBannerVisibilityPercent=$minBannerVisibilityPercent, serverPayload=$serverPayload, minFreeRam=$minFreeRam, minFreeHeap=$minFreeHeap)"
    }
