/*
 * Holds an ad's close callback until the events its ad type requires appear in receivedEvents.
 * waitForEvents either fires the callback at once or keeps it and logs a warning. notifyClosed
 * fires and clears whatever callback is held, then empties receivedEvents for the next show.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class CloseEventSynchronizer(
    private val adType: AdType,
    private val dependencies: LazyScope
) {
    private val logTag = Category("CLOSE-EVENT-SYNC")

    private var onCloseCallback: (() -> Unit)? = null
    private var pendingJob: Job? = null

    private val scope = CoroutineScope(
        dependencies.coroutineContext.value +
                SupervisorJob()
    )

    internal val receivedEvents = LinkedHashSet<RequestType>()

    /**
     * Rewarded ads need both an impression and an earned reward before close; every other type
     * needs only the impression.
     */
    private val requiredEvents = when (adType) {
        AdType.REWARDED -> setOf(RequestType.Impression, RequestType.EarnedReward)
        else -> setOf(RequestType.Impression)
    }

    internal fun waitForEvents(
        adConfig: AdConfig?,
        onClose: () -> Unit
    ) {
        // Only the first callback is kept; later calls are ignored until notifyClosed clears it.
        if (onCloseCallback != null) return

        onCloseCallback = onClose
        // For example, a rewarded ad with only Impression recorded skips this branch, so its
        // callback waits for notifyClosed.
        if (requiredEvents.isEmpty() || receivedEvents.containsAll(requiredEvents)) {
            notifyClosed()
            return
        }

        XMediatorLogger.warning(logTag) { closeMessage(adType, adConfig) }

        pendingJob?.cancel()

        pendingJob = scope.launch {
        }
    }

    fun notifyClosed() {
        pendingJob?.cancel()
        pendingJob = null
        val callback = onCloseCallback
        // Cleared before invoking, so a callback that calls notifyClosed again does not run twice.
        onCloseCallback = null
        callback?.invoke()
        receivedEvents.clear()
    }

    private companion object {
        fun closeMessage(adType: AdType, adConfig: AdConfig?) =
            "(${adType.value}) Close received before required events " +
                    if (adConfig != null) {
                        "- Mediation: ${adConfig.mapping.id} - Ad network: ${adConfig.mappedSubNetwork()} - Instance id : ${adConfig.information.id}"
                    } else {
                        ""
                    }
    }
}
