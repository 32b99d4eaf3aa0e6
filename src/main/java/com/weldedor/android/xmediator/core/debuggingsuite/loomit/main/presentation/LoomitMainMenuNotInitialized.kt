/*
 * Implements the menu contract with no behavior: each flow emits a single value, null for the
 * forced test and false for loading, then completes, and onResume, resetABTest and onCleared
 * return at once.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation

import kotlinx.coroutines.flow.flowOf
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI

import kotlinx.coroutines.flow.Flow

internal class LoomitMainMenuNotInitialized : LoomitMainMenuContract {
    private val loading: Flow<Boolean> = flowOf(false)

    override val forcedAbTest: Flow<ForcedABTestUI?> = flowOf(null)

    override val isLoading: Flow<Boolean> = loading

    override fun onResume() = Unit

    override suspend fun resetABTest(abTestId: Int) = Unit

    override fun onCleared() = Unit
}
