/*
 * Gson-mapped A/B test group holding its percentage share and the mediator identifiers that are
 * later turned into icons.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal data class ABGroupDTO(
    @SerializedName("name")
    val name: String,

    @SerializedName("percent")
    val percent: Int,

    @SerializedName("mediators")
    val mediators: List<String>,
)
