/*
 * Records a viewer event built from a payload and the current time, but only when the event viewer
 * toggle is on and the debugging suite was opened or the device counts as a test device. The
 * checks run in order: the toggle, then the two repository checks, then the event is built and
 * saved.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action

import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.tracking.BatchSender
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayload
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.repository.EventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository

class SaveViewerEvent(
    private val timeProvider: TimeProvider,
    private val eventViewerRepository: EventViewerRepository,
    private val testDeviceSettingsRepository: BatchSender,
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
) {

    suspend fun execute(
        lifecycleId: String?,
        uuid: String?,
        type: ViewerEvent.Type,
        payload: EventPayload,
    ) {
        // The global toggle is checked first, so when it is off neither repository is queried and
        // nothing is saved.
        if (!XMediatorToggles.isDebuggingSuiteEventViewerEnabled) return

        // Events are only kept once the debugging suite was opened, or when the test device settings allow it.
        if (!debuggingSuiteRepository.wasDebuggingSuiteOpened() && !testDeviceSettingsRepository.isTestDevice()) {
            return
        }

        // Session, placement, ad type and result fields come from the payload; the timestamp is
        // taken at save time rather than from the payload.
        val event = ViewerEvent(
            timestamp = timeProvider.now(),
            sessionId = payload.sessionId,
            placementId = payload.placementId,
            lifecycleId = lifecycleId,
            uuid = uuid,
            type = type,
            adType = payload.adType,
            loadResult = payload.loadResult,
            showDetails = payload.showDetails,
        )

        eventViewerRepository.saveEvent(event)
    }
}
