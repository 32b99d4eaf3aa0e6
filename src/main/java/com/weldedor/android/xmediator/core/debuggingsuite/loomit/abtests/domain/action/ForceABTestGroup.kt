package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

/**
 * Puts this device in the given group of an A/B test from the next initialization on.
 */
internal class ForceABTestGroup(private val abTestService: ABTestService) {
    suspend fun execute(id: Int, group: String) = abTestService.forceGroup(id, group)
}
