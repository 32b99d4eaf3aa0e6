/*
 * Runs an extra-time window in which leftover adapter loaders, kept in the shared cache, may still
 * report results. startExtraTimer launches one timer coroutine, with this object as its timeout
 * handler, and only when an extra time is set and the cache holds instances. Each load callback
 * removes its instance from cache.instances, and a success also builds an ad request and emits an
 * ExpirationRecord to the listener. Once the cache is empty, the timer job is cancelled and set
 * back to null, so a later startExtraTimer can launch a new one. Soft timeouts only log.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class AdapterDestroyer(
    private val scope: CoroutineScope,
    private val resolveData: WaterfallResolveData,
    private val cache: InstanceCache,
    private val extrasBuilder: AdExtrasBuilder,
    private val listener: EventListener,
) {
    /**
     * Holds the single running timer coroutine. Null means none was launched or the window has
     * ended, and startExtraTimer checks it to avoid launching a second timer.
     */
    private var timerJob: Job? = null

    /**
     * Returns false when no extra time is set or no loaders are left to wait for. Otherwise it
     * returns true, also when an earlier call already launched the timer.
     */
    fun startExtraTimer(): Boolean {
        val extraTime = resolveData.extraTime
        if (extraTime == null) {
            XMediatorLogger.debug(Category.extraTime) { "Extra time is null, won't start extra time" }
            return false
        }

        if (cache.instances.isEmpty()) {
            XMediatorLogger.debug(Category.extraTime) { "Extra time: no loaders, won't start extra time" }
            return false
        }
        XMediatorLogger.info(Category.extraTime) { "Starting extra time: $extraTime" }

        // A repeated call while the timer runs logs again and returns true but reuses the existing
        // job.
        if (timerJob == null) {
            timerJob = scope.launch {
                ExtraTimeoutLogger(seconds = extraTime, timeoutHandler = this@AdapterDestroyer).run()
            }
        }
        return true
    }

    /**
     * Leaves the instance in the cache, so a soft-timed-out loader can still report success or
     * failure before the window ends.
     */
    fun onSoftTimeout(failure: LoadFailure) {
        XMediatorLogger.info(Category.extraTime) {
            "Extra time: soft timeout for iid:${failure.resolutionInfo.adapterConfiguration.id}" +
                    " name:${failure.resolutionInfo.adapterConfiguration.name}, keeping loader until the window ends"
        }
    }

    fun onLoadSuccess(success: LoadSuccess) {
        val parameters = success.getInformation()
        XMediatorLogger.info(Category.extraTime) {
            "Extra time: networkLoadSuccess for iid:${parameters.adapterConfiguration.id}" +
                    " name:${parameters.adapterConfiguration.id} with ecpm: ${parameters.ecpm}"
        }
        val result = ExtraTimeResult(
            listOf(parameters),
            parameters,
            success.resolutionInfo,
            success,
        )
        // resolveSuccess suspends, so it runs in a launched coroutine, and removeInstance below
        // does not wait for it to finish.
        scope.launch { resolveSuccess(result) }
        // A success removes its cache entry without cancelling that entry's job.
        removeInstance(success.resolutionInfo, false)
    }

    fun onLoadFailure(failure: LoadFailure) {
        XMediatorLogger.info(Category.extraTime) {
            "Extra time: networkLoadFailure for iid:${failure.resolutionInfo.adapterConfiguration.id}" +
                    " name:${failure.resolutionInfo.adapterConfiguration.name}"
        }
        val error = failure.adapterLoadError
        // Timed-out loaders are also cancelled when the leak fix toggle is on
        val destroy = (error is AdapterLoadError.Timeout || error is AdapterLoadError.InitTimeout) &&
                XMediatorToggles.isDestroyAdapterLeakFixEnabled
        // Example: a Timeout with the toggle off gives destroy = false, so the entry is dropped
        // while its job keeps running. Any non-timeout error behaves the same way whatever the
        // toggle is.
        removeInstance(failure.resolutionInfo, destroy)
    }

    private suspend fun resolveSuccess(result: ExtraTimeResult) {
        // Nothing is emitted when the result has no loadable, nor below when the request reports
        // no latency.
        val loadable = result.getLoadable() ?: return

        val request = extrasBuilder.buildAdRequest(
            placementId = resolveData.placementId,
            adType = resolveData.adType,
            waterfall = resolveData.waterfall,
            customProperties = resolveData.customProperties,
            parameters = result.instances,
            lastLoaded = result.successAdapterResult?.adapterConfiguration,
        )
        val latency = request.getLatency()
        val event = latency?.let { ExpirationRecord(request, loadable, it) }
        event?.let { listener.onEvent(it) }
    }

    /**
     * Entries are keyed by adapter configuration id. An unknown id leaves the map unchanged, and
     * remove returns null, so nothing is cancelled.
     */
    private fun removeInstance(resolutionInfo: WaterfallInstanceResolutionInfo, destroy: Boolean) {
        if (destroy) {
            val job = cache.instances.remove(resolutionInfo.adapterConfiguration.id)
            job?.cancel()
        } else {
            cache.instances.remove(resolutionInfo.adapterConfiguration.id)
        }
        // While any loader remains, the window and its timer stay alive.
        if (cache.instances.isNotEmpty()) return
        XMediatorLogger.debug(Category.extraTime) { noLoadersLeftMessage() }
        timerJob?.cancel()
        timerJob = null
        // The values are copied before the clear, so cancelling jobs never iterates the map while
        // it changes.
        cache.instances.values.toList().also { cache.instances.clear() }.forEach { it.cancel() }
    }

    companion object {
        private fun noLoadersLeftMessage(): String = "Extra time: no loaders left, finishing"
    }
}
