package com.weldedor.android.xmediator.core.internal

/**
 * singleLoad and fillOnClose are required Booleans, keyed "sl" and "foc".
 */
internal data class AdRepoPlacementConfigurationDto(
    @w9.c_2("id") private val id: String,
    @w9.c_2("sl") private val singleLoad: Boolean,
    @w9.c_2("foc") private val fillOnClose: Boolean,
)
