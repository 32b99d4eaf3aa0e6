/*
 * Exposes a display-ready stream of the latest debugging events. At construction it launches a
 * coroutine that collects GetLatestEvents into a state holder, and each new list is mapped through
 * ViewerEventMapper for observers. Collection failures are logged, not rethrown. onCleared must be
 * called to cancel the scope and end collection.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EnrichedViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetLatestEvents
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.ViewerEventMapper
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class EventViewerViewModel(
    private val getLatestEvents: GetLatestEvents,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value),
    private val mapper: ViewerEventMapper,
) {

    /**
     * Starts empty, so latestEvents first emits an empty list before any batch arrives.
     */
    private val eventsState: MutableStateFlow<List<EnrichedViewerEvent>> = MutableStateFlow(emptyList())
    val latestEvents: Flow<List<ViewerEventUI>> = eventsState.map { mapper.toUI(it) }

    /**
     * Runs only when the launched collection throws; by then that coroutine has ended, so no
     * further events reach eventsState.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        XMediatorLogger.error(Category.debuggingSuite) {
            "Error getting latest events: ${exception.message}"
        }
    }

    init {
        scope.launch(exceptionHandler) {
            getLatestEvents.execute().collect { eventsState.value = it }
        }
    }

    fun onCleared() {
        scope.cancel()
    }
}
