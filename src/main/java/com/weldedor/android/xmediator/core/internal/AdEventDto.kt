/*
 * Holds one ad event for Gson, which reads and writes each property under the key in its
 * SerializedName annotation, so renaming a Kotlin property leaves the JSON unchanged.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * Only adId, partner, ecpm and latency are non-nullable; every other field may be null.
 */
internal class AdEventDto(
    @SerializedName("id")
    val adId: String,
    @SerializedName("partner")
    val partner: String,
    @SerializedName("sub_partner")
    val subPartner: String?,
    @SerializedName("med_key")
    val mediationKey: String?,
    @SerializedName("ad_network")
    val adNetwork: String?,
    @SerializedName("ecpm")
    val ecpm: Float,
    @SerializedName("creative_id")
    val creativeId: String?,
    @SerializedName("revenue_precision")
    val revenuePrecision: String?,
    @SerializedName("latency")
    val latency: Long,
    @SerializedName("response_latency")
    val responseLatency: Long?,
    @SerializedName("error")
    val error: String?,
    @SerializedName("notify_params")
    val notifyParams: Map<String, Any>?,
    @SerializedName("origin")
    val origin: AdOrigin?)
