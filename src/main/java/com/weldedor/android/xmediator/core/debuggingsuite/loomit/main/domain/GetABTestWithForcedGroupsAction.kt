/*
 * Resolves the first forced A/B test group into a ForcedABTestUI after a 500 ms pause, returning
 * null when no group is forced or when the test or its group is not found.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.domain

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI

import kotlinx.coroutines.delay

internal class GetABTestWithForcedGroupsAction(
    private val abTestService: ABTestService,
) {
    suspend fun execute(): ForcedABTestUI? {
        delay(500)
        val abTests = abTestService.getForcedGroups() ?: emptyMap()
        if (abTests.isEmpty()) {
            return null
        }
        // Only the first entry is shown; its key goes through toInt, which throws
        // NumberFormatException for a non-numeric key.
        val group = abTests.entries.first()
        val abTest = abTestService.getABTest(group.key.toInt()) ?: return null
        // Group names match ignoring case; returns null if the test has no matching group.
        val abTestGroup = abTest.groups.firstOrNull { it.name.lowercase() == group.value.lowercase() } ?: return null

        return ForcedABTestUI(
            abTestId = group.key.toInt(),
            group = group.value,
            mediators = abTestGroup.mediatorIcon
        )
    }
}
