/*
 * Starts a new session: the segmentation service's config repository creates it, its id is logged
 * at debug level, and only then is it passed to the service's tracker.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class CreateSessionLambda(
    private val sessionManager: SegmentationService,
) {
    suspend operator fun invoke() {
        val newSession = sessionManager.configRepository.createSession()
        XMediatorLogger.debug(SessionLogTags.sessionTag) { describeNewSession(newSession) }
        sessionManager.tracker.updateSession(newSession)
    }

    companion object {
        private fun describeNewSession(newSession: SessionInfo) = "Creating new session: ${newSession.id}"
    }
}
