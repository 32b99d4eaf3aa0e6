/*
 * Holds the available testing tools in a state flow. It starts empty and is filled once at
 * construction, so any later collector receives the full list at once.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.view

import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.TestingTool
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.action.GetAvailableTools
import kotlinx.coroutines.flow.MutableStateFlow

internal class TestingToolsViewModel(tools : GetAvailableTools) {

    val testingTools = MutableStateFlow<List<TestingTool>>(emptyList())

    init {
        testingTools.value = tools.execute()

    }

    fun onCleared() {
    }
}
