/*
 * Ties session recreation and event tracking to app lifecycle and configuration changes. start()
 * recreates session data once, again on each configRepository listener call, and pauses or resumes
 * the timed runner as the foreground state flips. startSessionUpdater installs a timeout callback
 * that resets the runner, while stopSessionUpdater removes it and cancels the job. Impression and
 * close events are stamped with the current session snapshot before reaching the tracker. Reports
 * and configuration saves go to the tracker and dataStore, and coroutine work is launched in the
 * shared scope, mostly on the lazily provided default dispatcher.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SegmentationService(
    private val scope: CoroutineScope,
    private val sessionFlow: ForegroundStateHolder,
    private val sessionUpdater: TimedJobRunner,
    private val configRepository: SessionManager2,
    private val tracker: SegmentationTracker,
    private val dataStore: SegmentationConfigStore,
    private val dispatchers: LazyScope,
) : AdRequestSource {
    private fun refreshOnTimeout(timeoutMillis: Long) {
        scope.launch(dispatchers.defaultLazy.value) {
            val configuration = configRepository.getConfiguration()
            // Without a configuration the runner's timeout is left as it was.
            if (configuration == null) return@launch

            // The next timeout is the recreate interval minus the inactivity timeout, e.g. 30_000
            // and 5_000 gives 25_000 ms.
            val newIntervalMs = configuration.recreateIntervalMs - configuration.inactivityTimeoutMs
            sessionUpdater.resetWithTimeoutInMillis(newIntervalMs)
        }
    }

    fun startSessionUpdater() {
        XMediatorLogger.debug(Category.segmentation) { "Starting session updater" }
        // The callback is set before the first recreation is launched.
        sessionUpdater.onTimeout = { refreshOnTimeout(it) }
        scope.launch(dispatchers.defaultLazy.value) {
            configRepository.recreateSessionWithData()
        }
    }

    fun stopSessionUpdater() {
        XMediatorLogger.debug(Category.segmentation) { "Stopping session updater" }
        // Clearing the callback and cancelling the job means a timeout that fires afterwards has
        // nothing to call.
        sessionUpdater.onTimeout = null
        sessionUpdater.job?.cancel()
        sessionUpdater.job = null
    }

    override fun start() {
        XMediatorLogger.info(Category.segmentation) { "Segmentation service started" }
        scope.launch(dispatchers.defaultLazy.value) {
            configRepository.recreateSessionWithData()
        }
        // Each call to start adds another listener, so calling it twice makes every notification
        // recreate the session twice.
        configRepository.listeners.add {
            scope.launch(dispatchers.defaultLazy.value) {
                configRepository.recreateSessionWithData()
            }
        }

        // The collection runs in scope until the scope is cancelled.
        sessionFlow.stateFlow
            .onEach {
                when (it) {
                    StateChange.INACTIVE -> {
                        sessionUpdater.pause()
                    }

                    StateChange.ACTIVE -> {
                        sessionUpdater.resume()
                    }
                }
            }
            .launchIn(scope)

    }

    override suspend fun requestWithFloat(type: AdType, f: Float) {
        XMediatorLogger.info(Category.segmentation) { "Impression tracked: $type, $f" }
        // The snapshot is read when the event is tracked, so the event is attributed to the
        // session that is current at that moment.
        val query = configRepository.getSessionSnapshot()
        tracker.trackImpression(query, type, f)
    }

    override suspend fun requestWithTimeout(
        type: AdType,
        l: Long,
    ) {
        XMediatorLogger.info(Category.segmentation) { "Close tracked: $type, $l" }
        val query = configRepository.getSessionSnapshot()

        tracker.trackClose(query, type, l)
    }

    override suspend fun removeOlderThan(l: Long, l1: Long) =
        tracker.getDateRangeReport(l, l1)

    override suspend fun fetchByPlacement(s: String) =
        tracker.getSessionReport(s)

    override fun saveEvent(lh: SessionInfoEvent) =
        tracker.saveEvent(lh)

    override suspend fun awaitResult(hh: SegmentationSessionConfiguration) {
        XMediatorLogger.info(Category.segmentation) { "Saving configuration: $hh" }
        dataStore.saveConfiguration(hh)
    }
}
