package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.repository

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool

/**
 * The testing tools that the Debugging Suite knows how to open.
 */
interface TestingToolsRepository {
    fun get(): List<TestingTool>
}
