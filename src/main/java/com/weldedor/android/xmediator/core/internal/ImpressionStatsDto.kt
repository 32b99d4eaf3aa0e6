/*
 * Impression statistics for Gson: a required impression count and CPM, plus nullable cls and view
 * time values under short JSON keys.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class ImpressionStatsDto(
    @SerializedName("imp") private val imp: Int,
    @SerializedName("cpm") private val cpm: Double,
    @SerializedName("cls") private val cls: Int?,
    @SerializedName("vt") private val viewTime: Long?,
)
