package com.weldedor.android.xmediator.core.internal

/**
 * Equality and copy depend only on width and height.
 */
internal data class PlacementSizeDTO(
    @w9.c_2("width") val width: Int,
    @w9.c_2("height") val height: Int
)
