package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation

import androidx.datastore.core.m_2
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI

import kotlinx.coroutines.flow.Flow

/**
 * Every action is a no-op, so the menu never refreshes and keeps its initial values.
 */
internal class LoomitMainMenuNotInitialized : LoomitMainMenuContract {
    private val loading: Flow<Boolean> = m_2(false, 1)

    override val forcedAbTest: Flow<ForcedABTestUI?> = m_2(null, 1)

    override val isLoading: Flow<Boolean> = loading

    override fun onResume() = Unit

    override suspend fun resetABTest(abTestId: Int) = Unit

    override fun onCleared() = Unit
}
