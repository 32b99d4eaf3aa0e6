/*
 * Gson-read plugin initialization lists for analytics and mmp; either list may be null.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class PluginsDto(
    @SerializedName("analytics")
    val analytics: List<PluginInitDto>?,
    @SerializedName("mmp")
    val mmp: List<PluginInitDto>?
)
