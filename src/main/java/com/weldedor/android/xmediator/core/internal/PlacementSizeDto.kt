/*
 * Gson data class that maps a placement size's JSON width and height to ints.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class PlacementSizeDTO(
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int
)
