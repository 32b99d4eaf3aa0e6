package com.weldedor.android.xmediator.core.internal

import serialization.SerializedNameAnnotation

/**
 * As a data class, equality covers all three fields, including the order of sequence.
 */
internal data class AdRepoIafRuleConfigurationDto(
    @SerializedNameAnnotation("seq")
    val sequence: List<String>,
    @SerializedNameAnnotation("mvr")
    val minValueRatio: Float,
    @SerializedNameAnnotation("rtv")
    val requireTargetValue: Boolean)
