/*
 * Holds a placement id with its single-load and fill-on-close flags.
 */
package com.weldedor.android.xmediator.core.internal

data class PlacementConfigurationMetrics(
    val id: String,
    val singleLoad: Boolean,
    val fillOnClose: Boolean,
)
