/*
 * Holds health check events, issue states keyed by id and an init-failed flag in memory, each in a
 * StateFlow. appendEvent keeps a bounded first-in-first-out list and raises the flag when an
 * InitFailedEvent arrives. updateIssues merges incoming states over the current map by id. clear
 * resets all three. Nothing is persisted, so the contents last only as long as the instance.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.repository

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.HealthCheckEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event.InitFailedEvent
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.report.healthCheck
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckIssueState
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.repository.HealthCheckRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet

class InMemoryHealthCheckRepository(
    private val capacity: Int = 500,
) : HealthCheckRepository {
    private val mutableEvents = MutableStateFlow(emptyList<HealthCheckEvent>())
    private val mutableIssues = MutableStateFlow<Map<String, HealthCheckIssueState>>(emptyMap())
    private val mutableInitFailed = MutableStateFlow(false)

    init {
        // A positive capacity ensures the eviction branch always has at least one event to drop.
        if (capacity <= 0) throw IllegalArgumentException("Event capacity must be greater than zero")
    }

    /**
     * Each update replaces the list or map with a new one, so these getters return the current
     * snapshot.
     */
    override val events get() = mutableEvents.value
    override val issues: Map<String, HealthCheckIssueState> get() = mutableIssues.value
    override val issuesFlow: StateFlow<Map<String, HealthCheckIssueState>> get() = mutableIssues.asStateFlow()
    override val initFailed: StateFlow<Boolean> get() = mutableInitFailed.asStateFlow()

    override fun appendEvent(event: HealthCheckEvent) {
        mutableEvents.update { events ->
            if (events.size < capacity) {
                events + event
            } else {
                XMediatorLogger.debug(Category.healthCheck) { eventRemovedMessage(events) }
                events.drop(1) + event
            }
        }
        if (event is InitFailedEvent) {
            // Once raised, the flag is lowered only by clear(); later events leave it unchanged.
            mutableInitFailed.value = true
        }
        XMediatorLogger.debug(Category.healthCheck) { eventAppendedMessage(this) }
    }

    override fun clear() {
        mutableEvents.value = emptyList()
        mutableIssues.value = emptyMap()
        mutableInitFailed.value = false
        XMediatorLogger.debug(Category.healthCheck) { repositoryClearedMessage() }
    }

    override fun updateIssues(list: List<HealthCheckIssueState>): Map<String, HealthCheckIssueState> {
        // An empty input returns the current map without logging or emitting a new value.
        if (list.isEmpty()) {
            return mutableIssues.value
        }

        XMediatorLogger.debug(Category.healthCheck) { issuesUpdatingMessage(list) }
        val updatedIssues =
            mutableIssues.updateAndGet { issues ->
                issues.toMutableMap().apply {
                    list.forEach {
                        // Ids absent from the list keep their old state, and for duplicate ids
                        // within the list the later entry wins: [x(id1), y(id1)] leaves y.
                        this[it.id] = it
                    }
                }
            }

        XMediatorLogger.info(Category.healthCheck) { issuesUpdatedMessage(updatedIssues) }
        return updatedIssues
    }
}

/**
 * Called only when the list is at capacity, so first() is the oldest event being evicted.
 */
private fun eventRemovedMessage(list: List<HealthCheckEvent>): String = "HealthCheck removed event because of max capacity: ${list.first()}"

private fun repositoryClearedMessage(): String = "HealthCheck repository cleared"

/**
 * Reads events after the update, so the count includes the event just appended.
 */
private fun eventAppendedMessage(repository: InMemoryHealthCheckRepository): String = "HealthCheck event appended (events: ${repository.events.size})"

private fun issuesUpdatingMessage(list: List<HealthCheckIssueState>): String = "Updating health check issues: ${list.size}"

private fun issuesUpdatedMessage(map: Map<String, HealthCheckIssueState>): String = "HealthCheck issues updated to: ${map.size}"
