/*
 * Gson model of one placement's settings, keyed by short JSON names; the two flags are nullable
 * and stay null when their keys are absent.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

data class PlacementDto(
    @SerializedName("id")
    val placementId: String,
    @SerializedName("sl")
    val singleLoad: Boolean?,
    @SerializedName("foc")
    val fillOnClose: Boolean?
) {
    override fun toString(): String {
        return "PlacementDto(id=$placementId, singleLoad=$singleLoad, fillOnClose=$fillOnClose)"
    }
}
