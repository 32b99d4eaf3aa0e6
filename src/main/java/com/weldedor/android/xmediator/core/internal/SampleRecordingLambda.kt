/*
 * Records one eCPM sample into a bounded per-placement queue, then forwards it to the recorder's
 * callback when one is set. The callback runs in the callback's own coroutine context, and any
 * error it throws is logged instead of propagated.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class SampleRecordingLambda(
    private val recorder: EcpmRecorder,
    private val sample: EcpmSample
) : suspend CoroutineScope.() -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        // `getOrPut` creates the queue on the first sample for a placement, and the concurrent
        // queue allows adds from several coroutines.
        val queue = recorder.cache.samples.getOrPut(sample.placementId) { ConcurrentLinkedQueue() }
        queue.add(sample.ecpm)
        // Keep at most 100 samples per placement
        if (queue.size > 100) queue.poll()
        try {
            // Returns null when no callback is registered, but the sample is already stored;
            // `Unit` means a callback was attempted.
            val callback = recorder.callback ?: return null
            withContext(callback.coroutineContext, ReportLambda(sample, callback))
        } catch (t: Throwable) {
            XMediatorLogger.warning(Category.default) { "SafeCall encountered an error: $t" }
            XMediatorLogger.debug(Category.default) {
                "SafeCall encountered an error with a stacktrace: ${t.stackTraceToString()}"
            }
        }
        // Reached whether the callback succeeded or its error was logged.
        return Unit
    }
}
