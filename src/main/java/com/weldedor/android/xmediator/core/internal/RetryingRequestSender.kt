/*
 * Sends newly collected native crash reports as error reports and marks the delivered ones
 * reported, logging each report first at a level chosen by its type. The companion's
 * sendAllRequests drives this path: crashes come from itemsProvider, and each goes through
 * handleRequestResult. That method logs it via logRequestEntry and hands it to
 * endpointProvider.send inside safeRequest. A separate retry helper runs a suspend block with
 * growing delays between failed attempts.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.apiRequestCategory
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.safeRequest
import diagnostics.StackTraceFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class RetryingRequestSender(
    private val scope: CoroutineScope,
    private val endpointProvider: ErrorReportStore,
    private val itemsProvider: NativeCrashReporter,
    private val responseReader: ErrorReportFormatter,
    private val requestFactory: RequestFactory?,
    private val options: AppDetails,
    private val settings: UserPropertiesManager,
    private val metricsSink: SessionManager2,
    private val store: EventBuilder,
    private val clientFactory: AdMarker,
    private val retriesEnabled: Boolean,
    private val sendAsync: Boolean,
    private val headers: ConsentInformationProvider,
    private val retryPolicy: SessionTracker,
    private val callback: BatchConfig?,
) {
    companion object {
        /**
         * All sends finish before any crash is marked, because filter builds the whole list of
         * delivered items before forEach runs.
         */
        suspend fun sendAllRequests(sender: RetryingRequestSender)
        {
            val nativeCrashReports = sender.itemsProvider.collectNewCrashes()
            // handleRequestResult returns true only when the send completed, so only delivered crashes
            // are marked reported after their send attempt.
            nativeCrashReports
                .filter { item -> sender.handleRequestResult(item, sendErrorDirectly = true) }
                .forEach { item ->
                    sender.itemsProvider.markReported(item)
                }
        }


        /**
         * Returns its argument unchanged.
         */
        private fun echoEndpoint(endpoint: String): String = endpoint

        private fun echoPath(path: String): String = path

        private fun echoMessage(message: String): String = message

    }

    /**
     * Without sendErrorDirectly nothing is sent and true is returned. With it, result stays false
     * unless send returns inside safeRequest.
     */
    private suspend fun handleRequestResult(item: ErrorReport, sendErrorDirectly: Boolean): Boolean {
        logRequestEntry(item)
        var result = !sendErrorDirectly
        if (sendErrorDirectly) {
            safeRequest("xmediator/error") {
                endpointProvider.send(item).also { result = true }
            }
        }
        return result
    }

    /**
     * The report is formatted once up front. Its type, compared ignoring case, picks info for
     * exit, warning for init and error for anything else.
     */
    private suspend fun logRequestEntry(event: ErrorReport) {
        val responseLine = responseReader.format(event)
        when {
            event.type.equals("exit", ignoreCase = true) -> {
                XMediatorLogger.info(Category.errorReporting) { echoPath(responseLine) }
            }

            event.type.equals("init", ignoreCase = true) -> {
                XMediatorLogger.warning(Category.errorReporting) { echoMessage(responseLine) }
            }

            else -> {
                XMediatorLogger.error(Category.errorReporting) { echoEndpoint(responseLine) }
            }
        }
    }

    // Runs the block up to `times` times, waiting between failed attempts with a delay
    // that grows by `factor` and is capped at `maxDelayMillis`.
    suspend fun <T> retry(
        times: Int,
        initialDelayMillis: Long,
        maxDelayMillis: Long,
        factor: Double,
        block: suspend () -> T,
    ): T {
        var currentDelay = initialDelayMillis
        // Example: times 3, initial 100, factor 2.0 and max 150 wait 100 ms and then 150 ms. The
        // last call below sits outside the try, so its exception propagates, and a times value of
        // 1 or less runs block once.
        repeat(times - 1) { attempt ->
            try {
                return block()
            } catch (e: Exception) {
                XMediatorLogger.error(Category.apiRequestCategory) { buildSendErrorMessage(attempt, times, e) }
            }
            delay(currentDelay)
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelayMillis)
        }
        return block()
    }

    private fun buildSendErrorMessage(attempt: Int, maxRetries: Int, e: Exception): String {
        // attempt is zero-based, so it is shown plus one.
        return "Send error request failed (attempt ${attempt + 1}/$maxRetries): ${e.javaClass.simpleName} - ${e.message}\n${StackTraceFormatter.format(e)}"
    }
}
