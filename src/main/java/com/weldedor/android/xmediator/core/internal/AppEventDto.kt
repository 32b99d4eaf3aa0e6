package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped app event. The JSON "name" fills customName, and properties and custom may be null.
 */
data class AppEventDto(
    @SerializedName("name") val customName: String,
    @SerializedName("properties") val properties: Map<String, Any?>?,
    @SerializedName("custom") val custom: Boolean?,
)
