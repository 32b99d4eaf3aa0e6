package com.braviria.internal

import org.json.JSONObject

/**
 * Optional values sent with an ad event.
 */
internal data class AdEventParams(
    val hardwareAcceleration: Boolean? = null,
    val serverPayload: JSONObject? = null,
    val url: String? = null,
    val code: Int? = null,
)
