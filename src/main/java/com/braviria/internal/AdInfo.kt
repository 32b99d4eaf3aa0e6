/*
 * Holds one bid's ad data. The init block runs the builder lambda on a fresh AdInfoBuilder and
 * snapshots its values, copying lists with toList so later builder changes stay out.
 */
package com.braviria.internal

import org.json.JSONObject

/**
 * Contains information about the ad
 */
class AdInfo(
    val idBid: String,
    val type: AdSource,
    builder: AdInfoBuilder.() -> Unit
) {

    val price: Double
    val assets: List<*>
    val withOmidSdk: Boolean

    /**
     * Urls to send requests on bidding loss
     */
    val lossUrls: List<String>
    val serverPayload: JSONObject?

    init {
        val asset = AdInfoBuilder().apply(builder)
        // Price is set to 0.0 here, whatever the builder holds.
        price = 0.0
        assets = asset.assets.toList()
        withOmidSdk = asset.withOmidSdk
        lossUrls = asset.lossUrls.toList()
        serverPayload = asset.serverPayload?.let { JSONObject(it.toString()) }
    }

    override fun toString(): String {
        return "AdInfo(idBid='$idBid', type=$type, price=$price, assets=$assets, lossUrls=$lossUrls, withOmidSdk=$withOmidSdk, serverPayload=$serverPayload)"
    }

}
