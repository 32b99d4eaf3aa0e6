/*
 * Implements the contract with one fixed state: the flow only ever holds NotInitialized, and both
 * actions do nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class AdQualityNotInitialized : AdQualityContract {

    /**
     * Being a StateFlow, it gives each collector NotInitialized at once, and nothing here ever
     * changes it.
     */
    private val adQualityUIState = MutableStateFlow<AdQualityUI>(AdQualityUI.NotInitialized)
    override val adQualityUI: Flow<AdQualityUI>
        get() = adQualityUIState

    override fun toggleTestModeOverride() = Unit

    override fun onCleared() = Unit
}
