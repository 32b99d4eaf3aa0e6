/*
 * Carries the targeted test groups and the excludeEps flag used for debugging.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain

data class Debugging(
    val excludeEps: Boolean = false,
    val targetedABs: List<TargetAB>
)
