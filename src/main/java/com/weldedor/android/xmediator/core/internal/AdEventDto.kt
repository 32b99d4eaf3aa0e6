package com.weldedor.android.xmediator.core.internal

import serialization.SerializedNameAnnotation

/**
 * Wire keys come from the annotations, so renaming a property leaves the output unchanged. adId,
 * partner, ecpm and latency are non-nullable, and every other field may be null.
 */
internal class AdEventDto(
    @SerializedNameAnnotation("id")
    val adId: String,
    @SerializedNameAnnotation("partner")
    val partner: String,
    @SerializedNameAnnotation("sub_partner")
    val subPartner: String?,
    @SerializedNameAnnotation("med_key")
    val mediationKey: String?,
    @SerializedNameAnnotation("ad_network")
    val adNetwork: String?,
    @SerializedNameAnnotation("ecpm")
    val ecpm: Float,
    @SerializedNameAnnotation("creative_id")
    val creativeId: String?,
    @SerializedNameAnnotation("revenue_precision")
    val revenuePrecision: String?,
    @SerializedNameAnnotation("latency")
    val latency: Long,
    @SerializedNameAnnotation("response_latency")
    val responseLatency: Long?,
    @SerializedNameAnnotation("error")
    val error: String?,
    @SerializedNameAnnotation("notify_params")
    val notifyParams: Map<String, Any>?,
    @SerializedNameAnnotation("origin")
    val origin: AdOrigin?)
