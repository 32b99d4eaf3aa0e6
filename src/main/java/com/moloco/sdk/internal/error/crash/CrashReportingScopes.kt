package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.acm.recorder.MetricsRecorder
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.scheduling.Schedulers
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Coroutine scope for crash reporting, running on the SDK io dispatcher. Uncaught exceptions
 * in the scope are logged and recorded as an internal error; the handler never rethrows.
 */
internal object CrashReportingScopes {
    private const val SCOPE_NAME = "CrashReportingScopes"

    /**
     * One handler instance is shared by every coroutine in the scope. It is keyed by
     * CoroutineExceptionHandler.Key, the key looked up for uncaught failures.
     */
    private val exceptionHandler: CoroutineExceptionHandler =
        ScopeExceptionHandler(CoroutineExceptionHandler.Key)

    /**
     * The handler is added last with plus, so it replaces any element under the same key on the
     * left.
     */
    val scope: CoroutineScope =
        CoroutineScope(
            (
                SupervisorJob() +
                Schedulers.get().io
            ).plus(exceptionHandler),
        )

    private class ScopeExceptionHandler(
        key: CoroutineExceptionHandler.Key,
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            try {
                MolocoLogger.error(SCOPE_NAME, "Uncaught exception in crash-reporting scope", exception)
                // Each call builds a new CrashReportingMetrics. Its runSafely swallows recorder
                // failures, so the outer catch mainly covers logging and construction.
                CrashReportingMetrics(MetricsRecorder.withNoMediation())
                    .recordInternalError("coroutine_handler")
            } catch (_: Throwable) {
                // The handler must never throw.
            }
        }
    }
}
