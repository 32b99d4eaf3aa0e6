/*
 * Declares the main menu's observed state, selected network and tool visibility, and its
 * callbacks.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.presentation

import kotlinx.coroutines.flow.Flow

interface MainMenuContract {
    val selectedNetwork: Flow<String?>
    val showTestingTools: Flow<Boolean>

    fun onCleared()
    fun onFinishTestClicked()
}
