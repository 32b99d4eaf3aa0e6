/*
 * Gson-mapped A/B test with the user's assigned group and every group in the test, converted to
 * the domain model by toABTests.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.dto

import com.google.gson.annotations.SerializedName

internal data class ABTestDTO(
    @SerializedName("id")
    val id: Int,

    @SerializedName("name")
    val name: String,

    @SerializedName("user_group")
    val userGroup: String,

    @SerializedName("groups")
    val groups: List<ABGroupDTO>,
)
