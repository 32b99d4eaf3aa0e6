package com.braviria.internal

import org.json.JSONObject

/**
 * An ad as the server answers it and as it is saved in its cache folder (data.json).
 */
internal class CachedAd(json: JSONObject) : JsonResult(json) {
    val bidId: String = json.getString("idBid")
    val assets: List<HttpAssetInfo> = json.optJSONArray("assets").objects().map(::HttpAssetInfo)
    val losses: List<LossUrl> = json.optJSONArray("lossUrls").objects().map(::LossUrl)
    val serverPayload: JSONObject? = json.optJSONObject("serverPayload")
    val withOmidSdk: Boolean = json.optBoolean("withOmidSdk", false)
    val isSkippable: Boolean = json.optBoolean("isSkippable", false)
    val hasVideo: Boolean = json.optBoolean("hasVideo", false)
    val minFreeRam: Long = json.optLong("minFreeRam", 0L)
    val minFreeHeap: Long = json.optLong("minFreeHeap", 0L)
    val minBannerVisibilityPercent: Int = json.optInt("minBannerVisibilityPercent", 0)

    private companion object {
        fun org.json.JSONArray?.objects(): List<JSONObject> =
            if (this == null) emptyList() else List(length()) { getJSONObject(it) }
    }
}
