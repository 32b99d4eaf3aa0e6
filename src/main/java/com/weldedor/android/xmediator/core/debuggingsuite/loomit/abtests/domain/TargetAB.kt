/*
 * Pairs an A/B test id with the group forced for it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain

data class TargetAB(
    val id: Int,
    val group: String
)
