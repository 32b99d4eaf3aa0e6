/*
 * Reports a banner impression from the ad network's own signal rather than from measured
 * viewability. startTracking stores the callback and collects the source's beingShownFlow into a
 * BeingShownTracker, whose job field holds that collection. stop() reports ImpressionRecorded and
 * start() reports NetworkNotRecorded when the tracker says the banner is being shown. Both cancel
 * the collection and clear the callback.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.banner.BannerStateSource
import com.drabenex.xmediator.core.domain.banner.BeingShownState
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class BannerNetworkBasedImpressionTracker(
    coroutineScope: CoroutineScope,
    viewable: BannerStateSource,
    private val uuid: String
) : ImpressionTracker {

    private var callback: ImpressionCallback? = null
    private val beingShownTracker: BeingShownTracker = BeingShownTracker(coroutineScope, viewable)

    override fun startTracking(callback: ImpressionCallback) {
        logDebug { startTrackingMessage() }
        this.callback = callback
        val tracker = beingShownTracker
        // The job is kept on the tracker so that stop() and start() can cancel this collection
        // later.
        tracker.job = tracker.viewable.beingShownFlow
            .onEach { state: BeingShownState -> tracker.onBeingShownState(state) }
            .launchIn(tracker.coroutineScope)
    }

    override fun stop() {
        logDebug { networkImpressionMessage() }
        // The callback is cleared at the end, so only the first stop() or start() after
        // startTracking reports a status.
        callback?.invoke(ImpressionStatus.ImpressionRecorded)
        val tracker = beingShownTracker
        tracker.job?.cancel()
        tracker.job = null
        callback = null
    }

    override fun start() {
        if (beingShownTracker.isBeingShown) {
            logDebug { missingImpressionErrorMessage() }
            callback?.invoke(ImpressionStatus.ImpressionError.NetworkNotRecorded)
        }
        val tracker = beingShownTracker
        tracker.job?.cancel()
        tracker.job = null
        // Clearing the callback here means a later stop() invokes nothing.
        callback = null
    }

    private fun logDebug(message: () -> String) {
        XMediatorLogger.debug(Category.banner) { formatLogMessage(message) }
    }

    /**
     * message() is only evaluated when this string is built.
     */
    private fun formatLogMessage(message: () -> String) =
        "(${uuid}) BannerNetworkBasedImpressionTracker: ${message()}"

    private fun missingImpressionErrorMessage() = "record missing impression error"
    private fun networkImpressionMessage() = "record network impression "
    private fun startTrackingMessage() = "start tracking "
}
