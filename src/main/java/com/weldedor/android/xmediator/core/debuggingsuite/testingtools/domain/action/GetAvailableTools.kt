package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingToolsService

/**
 * The networks' own testing tools that this app can open: those of the init answer's partners whose
 * adapters are present.
 */
internal class GetAvailableTools(private val service: TestingToolsService) {
    fun execute(): List<TestingTool> = service.fetchTestingTools()
}
