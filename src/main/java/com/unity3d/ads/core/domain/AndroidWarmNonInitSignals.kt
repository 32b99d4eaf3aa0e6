/*
 * Warms the privacy device-info source once, in the background, and reports how long the attempt
 * took. The first invoke flips a shared atomic flag and launches a coroutine in the warm-up scope.
 * That coroutine runs the warm-up on the IO dispatcher and logs any failure. It then sends a
 * success or failure timing metric.
 */
package com.unity3d.ads.core.domain

import com.unity3d.ads.core.data.datasource.PrivacyDeviceInfoDataSource
import com.unity3d.ads.core.log.Logger
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.time.DurationUnit
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AndroidWarmNonInitSignals(
    private val warmUpScope: CoroutineScope,
    private val ioDispatcher: CoroutineDispatcher,
    private val privacyDeviceInfoDataSource: PrivacyDeviceInfoDataSource,
    private val sendDiagnosticEvent: SendDiagnosticEvent,
    private val logger: Logger,
) : WarmNonInitSignals {
    private val started = AtomicBoolean(false)

    override fun invoke() {
        // Only the first caller across threads wins; the flag is never reset, so a failed warm-up
        // is not retried.
        if (!started.compareAndSet(false, true)) return
        warmUpScope.launch {
            // Marked before switching dispatchers, so the time includes waiting for an IO thread.
            val startedAt = TimeSource.Monotonic.markNow()
            runCatching {
                withContext(ioDispatcher) {
                    privacyDeviceInfoDataSource.warmUp()
                }
            }.onFailure { error ->
                // Cancellation is propagated rather than reported
                if (error is CancellationException) throw error
                // Other errors are swallowed after logging, so the failure metric is still sent.
                logger.error("Failed to warm non-init signals: ${error.message}", error)
            }.also { result ->
                val metricName = if (result.isSuccess) {
                    "native_warm_non_init_signals_success_time"
                } else {
                    "native_warm_non_init_signals_failure_time"
                }
                // Cancellation rethrown above skips this. For example, 1.5 seconds elapsed is
                // reported as 1500.0.
                sendDiagnosticEvent(metricName, startedAt.elapsedNow().toDouble(DurationUnit.MILLISECONDS))
            }
        }
    }
}
