package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

/**
 * An A/B test of the Debugging Suite's init answer, with the group this user is in.
 */
data class ABTest(
    val id: Int,
    val name: String,
    val userGroup: String,
    val groups: List<ABGroup>,
)

data class ABGroup(
    val name: String,
    val percent: Int,
    val mediatorIcon: List<MediatorIcon>,
)
