package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService

/**
 * Drops the group forced on this device for an A/B test.
 */
internal class ResetABTestGroup(private val abTestService: ABTestService) {
    suspend fun execute(id: Int) = abTestService.unforceGroup(id)
}
