package com.weldedor.android.xmediator.core.internal

/**
 * The annotation pairs the rules field with the key "r".
 */
internal data class AdRepoIafConfigurationDto(
    @w9.c_2("r") private val rules: List<AdRepoIafRuleConfigurationDto>,
)
