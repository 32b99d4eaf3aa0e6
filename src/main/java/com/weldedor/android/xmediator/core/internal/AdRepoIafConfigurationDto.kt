/*
 * Gson-mapped list of rule configurations, read from the JSON key r.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepoIafConfigurationDto(
    @SerializedName("r") private val rules: List<AdRepoIafRuleConfigurationDto>,
)
