/*
 * Drives the shared flags on IAFBackgroundActivity. resetState clears the ready and click flags
 * and installs a fresh readySignal, so it must run before a launch for the awaits to see new
 * state. markReady sets the ready flag, awaitReady suspends on the click flag, and
 * awaitActivityFinished suspends on readySignal.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.adprovider.adrepository.iaf.IAFBackgroundActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.first

internal object IafBackgroundActivityControl {
    private const val TAG = "IAFBackgroundActivity"

    fun resetState() {
        AppLogger.debug(TAG) { prepareForLaunchMessage() }
        IAFBackgroundActivity.readyState.value = false
        IAFBackgroundActivity.clickState.value = false
        IAFBackgroundActivity.readySignal = CompletableDeferred()
    }

    fun markReady() {
        AppLogger.debug(TAG) { onSequenceFinishedMessage() }
        IAFBackgroundActivity.readyState.value = true
    }

    suspend fun awaitReady() {
        AppLogger.debug(TAG) { awaitReadyMessage() }
        // first { it } returns at once if the click flag is already true, and otherwise waits for
        // the next true value.
        IAFBackgroundActivity.clickState.first { it }
    }

    suspend fun awaitActivityFinished() {
        AppLogger.debug(TAG) { awaitActivityFinishedMessage() }
        // This returns immediately when readySignal is null.
        IAFBackgroundActivity.readySignal?.await()
    }

    private fun awaitReadyMessage() = "#awaitReady()"

    private fun onSequenceFinishedMessage() = "#onSequenceFinished()"

    private fun prepareForLaunchMessage() = "#prepareForLaunch()"

    private fun awaitActivityFinishedMessage() = "#awaitActivityFinished()"
}
