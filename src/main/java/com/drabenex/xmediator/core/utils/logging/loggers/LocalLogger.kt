/*
 * Writes log entries to Android's logcat. Each call is filtered by the local configuration, then
 * trimmed, formatted and printed in a background coroutine, so log returns without waiting. init
 * starts the formatter's setup the same way. With the default scope, its SupervisorJob keeps one
 * failed coroutine from cancelling the others.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import android.util.Log
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.Logger
import com.drabenex.xmediator.core.utils.logging.config.LocalLoggerConfiguration
import com.drabenex.xmediator.core.utils.logging.service.LogsFormatterService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class LocalLogger(
    private val config: LocalLoggerConfiguration,
    private val formatter: LogsFormatterService,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
) : Logger {

    /**
     * Empty handler: a failure while formatting or printing is dropped without a trace.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }

    /**
     * Returns as soon as the coroutine is launched, so formatter.init may still be running when
     * the first message is formatted.
     */
    override suspend fun init() {
        scope.launch(exceptionHandler) {
            formatter.init()
        }
    }

    override fun cancel() {
    }

    /**
     * Each message runs in its own coroutine on the IO pool, so output order across calls is not
     * guaranteed.
     */
    override fun log(timestamp: Long?, category: Category, level: Level, message: String) {
        if (config.allows(category, level)) {
            scope.launch(exceptionHandler) {
                // With maxMessageLength 10, a 25-character message keeps its first 10 characters;
                // null keeps the whole message.
                val processedMessage = config.maxMessageLength?.let {
                    message.take(it)
                } ?: message
                val formattedMessage = formatter.format(
                    pattern = config.pattern,
                    timestamp = timestamp,
                    level = level,
                    category = category,
                    message = processedMessage
                )
                // The tag carries the category, for example [XMed:ANY]; NONE writes nothing.
                when (level) {
                    Level.DEBUG -> Log.d("[XMed:${category.value}]", formattedMessage)
                    Level.INFO -> Log.i("[XMed:${category.value}]", formattedMessage)
                    Level.WARN -> Log.w("[XMed:${category.value}]", formattedMessage)
                    Level.ERROR -> Log.e("[XMed:${category.value}]", formattedMessage)
                    Level.NONE -> Unit
                }
            }
        }
    }
}
