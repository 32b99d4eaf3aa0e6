/*
 * Keeps the restart banner state in one process-wide state flow: setState replaces it, clear
 * returns it to NONE, and collectors of state see only the latest value.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal object RestartBannerStateStore {
    private val mutableState: MutableStateFlow<RestartBannerState> = MutableStateFlow(value = RestartBannerState.NONE)
    val state: StateFlow<RestartBannerState> = mutableState

    fun setState(state: RestartBannerState) {
        mutableState.value = state
    }

    fun clear() {
        mutableState.value = RestartBannerState.NONE
    }
}
