/*
 * Waits for the shared IAFBackgroundActivity.readyState flow to emit true, logging before and
 * after the wait, then finishes the given activity on the main dispatcher.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.adprovider.adrepository.iaf.IAFBackgroundActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

internal class IAFActivityCollectLambda(private val activity: IAFBackgroundActivity) {

    suspend operator fun invoke() {
        // If readyState completes without ever emitting true, first throws NoSuchElementException
        // and finish is never reached.
        AppLogger.debug(TAG) { logCollectStarted() }
        // Suspends until the sequence reports that it has finished
        IAFBackgroundActivity.readyState.first { isFinished -> isFinished }
        AppLogger.info(TAG) { logSequenceFinished() }
        // Only the finish call is moved to the main dispatcher; the wait above runs in the
        // caller's context.
        withContext(Dispatchers.Main) {
            activity.finish()
        }
    }

    internal companion object {
        private const val TAG = "IAFBackgroundActivity"

        fun logCollectStarted(): String =
            "#onPostCreate() collectJob started"

        fun logSequenceFinished(): String =
            "received sequence finished, finishing activity..."
    }
}
