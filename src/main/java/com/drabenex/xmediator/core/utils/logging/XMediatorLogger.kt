package com.drabenex.xmediator.core.utils.logging

import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import com.drabenex.xmediator.core.utils.logging.service.DefaultLoggerService
import com.drabenex.xmediator.core.utils.logging.service.DisabledLoggerService
import com.drabenex.xmediator.core.utils.logging.service.LoggerService
import com.drabenex.xmediator.core.utils.logging.service.NotInitializedLoggerService
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Singleton entry point for logging in XMediator.
 */
object XMediatorLogger {

    private val notInitializedService = NotInitializedLoggerService()
    /**
     * Until a start call, logs go to notInitializedService, whose cache startWith replays.
     */
    @Volatile
    private var activeLogger: LoggerService = notInitializedService
    private val initialized = AtomicBoolean(false)

    /**
     * Clears the logger and resets it to the not initialized state.
     */
    internal fun clear() {
        // initialized is not reset, so startWith and startWithInitFailed do nothing after this.
        activeLogger.clear()
        activeLogger = notInitializedService
    }

    /**
     * Debug level log.
     *
     * @param tag The category of the log.
     * @param message The message of the log as a function.
     */
    @JvmName("debug_brL6HTI")
    fun debug(
        tag: Category = Category.default,
        message: () -> String,
    ) {
        activeLogger.log(null, tag, Level.DEBUG, message)
    }

    /**
     * Error level log.
     *
     * @param tag The category of the log.
     * @param message The message of the log as a function.
     */
    @JvmName("error_brL6HTI")
    fun error(
        tag: Category = Category.default,
        message: () -> String,
    ) {
        activeLogger.log(null, tag, Level.ERROR, message)
    }

    /**
     * Info level log.
     *
     * @param tag The category of the log.
     * @param message The message of the log as a function.
     */
    @JvmName("info_brL6HTI")
    fun info(
        tag: Category = Category.default,
        message: () -> String,
    ) {
        activeLogger.log(null, tag, Level.INFO, message)
    }

    /**
     * Warning level log.
     *
     * @param tag The category of the log.
     * @param message The message of the log as a function.
     */
    @JvmName("warning_brL6HTI")
    fun warning(
        tag: Category = Category.default,
        message: () -> String,
    ) {
        activeLogger.log(null, tag, Level.WARN, message)
    }

    internal fun startWithInitFailed() {
        // Logs cached before a failed start are discarded, not replayed.
        if (initialized.compareAndSet(false, true)) {
            activeLogger = DisabledLoggerService()
            notInitializedService.clear()
        }
    }

    internal suspend fun startWith(
        enableXMediatorLogs: Boolean,
        enableAdnetworkLogs: Boolean,
        loggersConfiguration: LoggersConfiguration,
    ) {
        // Only the first start takes effect; logs cached before it are replayed on the new service.
        if (initialized.compareAndSet(false, true)) {
            val service = DefaultLoggerService(enableXMediatorLogs, enableAdnetworkLogs, loggersConfiguration)
            // init completes before the swap, so logs sent during it are still cached and then
            // replayed.
            service.init()
            activeLogger = service

            val cacheLogger = notInitializedService.cacheLogger

            // Replay keeps each entry's original timestamp; entries logged right after the swap
            // may reach the service before these older ones.
            cacheLogger.cache.forEach { cache ->
                activeLogger.log(
                    cache.timestamp,
                    cache.category,
                    cache.level,
                    cache.message,
                )
            }
            // Emptied after replay, since the cache is no longer needed once the real service is
            // active.
            notInitializedService.clear()
        }
    }
}
