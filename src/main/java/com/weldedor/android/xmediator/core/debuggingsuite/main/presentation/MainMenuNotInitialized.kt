/*
 * Gives the main menu inert behavior: no network selected, testing tools hidden, and both
 * callbacks ignored.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class MainMenuNotInitialized : MainMenuContract {

    override val selectedNetwork: Flow<String?> = flowOf(null)
    override val showTestingTools: Flow<Boolean> = flowOf(false)

    override fun onFinishTestClicked() = Unit
    override fun onCleared() = Unit
}
