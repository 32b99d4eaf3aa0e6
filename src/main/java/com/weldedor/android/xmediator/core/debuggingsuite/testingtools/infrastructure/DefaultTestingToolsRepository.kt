/*
 * Serves a fixed list of four testing tools. The list is built once per instance, and get always
 * returns that same list in declaration order.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.infrastructure

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.repository.TestingToolsRepository

class DefaultTestingToolsRepository : TestingToolsRepository {
    
    private val tools = listOf(
        TestingTool.GoogleTestingTool,
        TestingTool.MaxTestingTool,
        TestingTool.MelveLixTestingTool,
        TestingTool.FairBidTestingTool
    )

    override fun get(): List<TestingTool> = tools
}
