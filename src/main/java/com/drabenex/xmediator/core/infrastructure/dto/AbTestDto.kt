package com.drabenex.xmediator.core.infrastructure.dto

import com.google.gson.annotations.SerializedName

/**
 * An A/B test and the group the session is in, as sent with error reports.
 */
class AbTestDto(
    @SerializedName("id")
    private val id: Long,
    @SerializedName("name")
    private val name: String,
    @SerializedName("group")
    private val group: String,
)
