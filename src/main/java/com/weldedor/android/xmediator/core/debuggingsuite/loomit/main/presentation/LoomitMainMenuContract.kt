/*
 * Defines what the Loomit main menu screen observes and calls: flows for the forced test and the
 * loading flag, plus lifecycle and reset hooks.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI

import kotlinx.coroutines.flow.Flow

internal interface LoomitMainMenuContract {
    val forcedAbTest: Flow<ForcedABTestUI?>
    val isLoading: Flow<Boolean>
    fun onResume()
    suspend fun resetABTest(abTestId: Int)
    fun onCleared()
}
