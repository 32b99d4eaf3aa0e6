/*
 * Holds one rule configuration, which Gson maps from the short keys seq, mvr and rtv.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepoIafRuleConfigurationDto(
    @SerializedName("seq")
    val sequence: List<String>,
    @SerializedName("mvr")
    val minValueRatio: Float,
    @SerializedName("rtv")
    val requireTargetValue: Boolean)
