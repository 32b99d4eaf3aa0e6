/*
 * Defines a stream of AdQualityUI states, plus a test-mode override toggle and a clear hook.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation

import kotlinx.coroutines.flow.Flow

interface AdQualityContract {
    val adQualityUI: Flow<AdQualityUI>

    fun toggleTestModeOverride()
    fun onCleared()
}
