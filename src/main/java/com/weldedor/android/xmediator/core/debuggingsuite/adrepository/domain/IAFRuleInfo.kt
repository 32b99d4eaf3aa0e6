/*
 * Immutable rule value: an ordered AdSpotType sequence, a Float ratio and a required-target flag.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

import com.weldedor.android.xmediator.core.internal.AdSpotType

data class IAFRuleInfo(
    val sequence: List<AdSpotType>,
    val minValueRatio: Float,
    val requireTargetValue: Boolean
)
