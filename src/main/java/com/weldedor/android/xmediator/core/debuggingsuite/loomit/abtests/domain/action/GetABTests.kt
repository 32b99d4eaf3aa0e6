package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.ABTestService
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABGroupUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABTestUI

/**
 * The A/B tests of the Debugging Suite's init answer, each with the group this device was put in
 * and the group forced on it, if any.
 */
internal class GetABTests(private val abTestService: ABTestService) {
    suspend fun execute(): List<ABTestUI> {
        val forcedGroups = abTestService.getForcedGroups().orEmpty()
        val defaultGroups = abTestService.getDefaultGroups().orEmpty()
        return abTestService.getList().map { abTest ->
            val forcedGroup = forcedGroups[abTest.id.toString()]
            ABTestUI(
                id = abTest.id,
                name = abTest.name,
                userGroup = abTest.userGroup,
                defaultUserGroup = defaultGroups[abTest.id.toString()] ?: abTest.userGroup,
                groups = abTest.groups.map { group ->
                    ABGroupUI(
                        name = group.name,
                        percent = group.percent,
                        isForced = group.name.equals(forcedGroup, ignoreCase = true),
                        mediatorsImages = group.mediatorIcon,
                    )
                },
            )
        }
    }
}
