package com.weldedor.android.xmediator.core.internal

import w9.c_2

internal data class PlacementDto(
    @c_2("id")
    val placementId: String,
    @c_2("sl")
    val singleLoad: Boolean?,
    @c_2("foc")
    val fillOnClose: Boolean?
) {
    override fun toString(): String {
        return "PlacementDto(id=$placementId, singleLoad=$singleLoad, fillOnClose=$fillOnClose)"
    }
}
