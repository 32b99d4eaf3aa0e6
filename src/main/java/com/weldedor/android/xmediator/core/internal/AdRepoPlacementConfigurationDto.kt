/*
 * Gson-mapped placement settings, read from short JSON keys: id, a single-load flag and a
 * fill-on-close flag.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepoPlacementConfigurationDto(
    @SerializedName("id") private val id: String,
    @SerializedName("sl") private val singleLoad: Boolean,
    @SerializedName("foc") private val fillOnClose: Boolean,
)
