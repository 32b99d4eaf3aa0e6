package com.drabenex.xmediator.core.domain.stats

import com.drabenex.xmediator.core.utils.SafeCallDebugMessage
import com.drabenex.xmediator.core.utils.SafeCallWarningMessage
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.withContext

internal suspend fun StatsRepositoryDefault.addWaterfallResultLambda2(result: StatsWaterfallResult): Unit? {
    this.store.cpmsByNetwork.getOrPut(result.placementId) {
        ConcurrentLinkedQueue()
    }.apply {
        add(result.ecpm)
        // Keeps at most 100 CPMs per placement: the 101st add evicts the first one queued.
        if (size > 100) {
            // When the queue is greater than the desired size, it removes the oldest value
            poll()
        }
    }
    // Creates a copy of necessary information in persistent storage
    return try {
        // Returns null only when there is no local store; a failed persistent write is logged and
        // still returns Unit.
        val statsRepo = localStore ?: return null
        withContext(statsRepo.coroutineContext) { statsRepo.addWaterfallResultLambda(result) }
        Unit
    } catch (t: Throwable) {
        XMediatorLogger.warning(message = SafeCallWarningMessage(t))
        XMediatorLogger.debug(message = SafeCallDebugMessage(t))
        Unit
    }
}
