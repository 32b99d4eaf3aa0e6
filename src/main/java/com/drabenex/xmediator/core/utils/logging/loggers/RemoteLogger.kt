/*
 * Logger that drops messages its configuration does not allow, then truncates, formats and
 * forwards the rest to an optional HTTP batcher on a background scope. Each log call launches its
 * own coroutine, so it returns at once and messages are not guaranteed to arrive in call order.
 * Failures in these coroutines are swallowed by an empty exception handler.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.Logger
import com.drabenex.xmediator.core.utils.logging.config.RemoteLoggerConfiguration
import com.drabenex.xmediator.core.utils.logging.service.LogsFormatterService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

internal class RemoteLogger(
    private val configuration: RemoteLoggerConfiguration,
    private val formatter: LogsFormatterService,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
    client: OkHttpClient,
    private val papertrailLogger: PapertrailLogger? = buildHttpLogger(configuration, client)
) : Logger {
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    override fun cancel() = Unit

    override suspend fun init() {
        // Launched without waiting, so init returns before the formatter is ready and early log
        // calls may format first.
        scope.launch(exceptionHandler) {
            formatter.init()
        }
    }

    override fun log(timestamp: Long?, category: Category, level: Level, message: String) {
        if (!configuration.allows(category, level)) return

        scope.launch(exceptionHandler) {
            // With maxMessageLength 5, "abcdefgh" becomes "abcde"; a null limit keeps the whole
            // message.
            val msgManicured = configuration.maxMessageLength
                ?.let(message::take)
                ?: message

            val manicured = formatter.format(
                configuration.pattern,
                timestamp,
                level,
                category,
                msgManicured
            )

            // When no HTTP logger was built, the formatted text is discarded.
            papertrailLogger?.log(manicured)
        }
    }
}
