/*
 * Loads the details for one placement and exposes them as UI models, and on request builds share
 * info from all of their events. At construction it starts collecting the GetPlacementDetails
 * flow, and each emitted list replaces the whole eventsState value. The events flow re-maps that
 * state through the mapper, and a share click flattens the current state into an
 * EventDetailsShareInfo sent on shareInfo. Both coroutines run on the one injected scope, and any
 * failure is logged rather than thrown. After onCleared cancels that scope, no further updates or
 * shares happen.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EnrichedPlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventDetailsShareInfo
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetPlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * View model for the detail feature.
 *
 * @param placementId unique placement id used to fetch data [placementDetailsUseCase]
 * @param placementDetailsUseCase use case implementation which returns [EnrichedPlacementDetails] as a [kotlinx.coroutines.flow.Flow]
 * for a given placement id.
 * @param scope used to launch coroutines when needed.
 * @param mapper used to convert from [EnrichedPlacementDetails] to [EventDetailsUI].
 */
internal class EventViewerDetailViewModel(
    placementId: String,
    private val placementDetailsUseCase: GetPlacementDetails,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().main),
    private val mapper: ViewerEventMapper,
) {
    /**
     * Starts empty, so collectors of events first see the mapping of an empty list, and a share
     * click before the first emission only logs an error.
     */
    private val eventsState: MutableStateFlow<List<EnrichedPlacementDetails>> =
        MutableStateFlow(listOf())
    /**
     * The map is applied per collector, and StateFlow skips a new list equal to the current one,
     * so the mapper is not re-run for it.
     */
    val events: Flow<EventDetailsUI> = eventsState.map { listDetails ->
        mapper.toDetails(listDetails)
    }

    /**
     * No replay or buffer, so a share emitted with no collector is dropped, and emit suspends
     * until the current collectors take it.
     */
    private val shareInfoEvents = MutableSharedFlow<EventDetailsShareInfo>()
    val shareInfo: Flow<EventDetailsShareInfo> = shareInfoEvents.asSharedFlow()

    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        XMediatorLogger.error(Category.debuggingSuite) { "EventViewerDetailViewModel error: $exception" }
    }

    init {
        // Collection lasts as long as the scope, so later emissions from the use case keep
        // replacing the shown details.
        scope.launch(exceptionHandler) {
            placementDetailsUseCase.execute(placementId).collect { details ->
                eventsState.value = details
            }
        }
    }

    /**
     * A cancelled scope cannot launch again, so the instance is unusable afterwards and a new one
     * must be built.
     */
    fun onCleared() = scope.cancel()

    fun onShareClicked() {
        if (eventsState.value.isEmpty()) {
            XMediatorLogger.error(Category.debuggingSuite) { "EventViewerDetailViewModel error: No events found" }
        } else {
            scope.launch(exceptionHandler) {
                val allEvents = mutableListOf<ViewerEvent>()
                // Events are concatenated in list order, so details holding 2 and 3 events give 5
                // events, the first detail's first.
                eventsState.value.forEach { enrichedPlacementDetails -> allEvents += enrichedPlacementDetails.placementDetails.events }
                val info = EventDetailsShareInfo.from(allEvents)
                shareInfoEvents.emit(info)
            }
        }
    }
}
