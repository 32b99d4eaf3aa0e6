/*
 * Gson-mapped placement payload holding a string-to-string map read from the JSON key "names".
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName as SerializedNameAnnotation

internal data class PlacementsDTO(
    @SerializedNameAnnotation("names")
    val names: Map<String, String>
)
