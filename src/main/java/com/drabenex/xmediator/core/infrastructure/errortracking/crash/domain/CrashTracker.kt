/*
 * Captures uncaught exceptions for the whole process and works out which SDK rule a failure
 * belongs to by walking its cause chain. It saves a crash report through SaveCrash only when a
 * rule matches. It then passes the exception on to the default handler that was in place before.
 * install must run for anything to be captured, because it both records the earlier handler and
 * registers this one.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorAttributionService
import com.drabenex.xmediator.core.infrastructure.errortracking.common.ErrorRule
import com.drabenex.xmediator.core.infrastructure.errortracking.crash.domain.action.SaveCrash
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicBoolean

class CrashTracker(
    private val saveCrash: SaveCrash,
    private val errorAttributionService: ErrorAttributionService
) : Thread.UncaughtExceptionHandler {
    internal val installed = AtomicBoolean(false)
    /**
     * Set only by install. It stays null until then, and in that case uncaughtException forwards
     * nothing.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = null

    fun install() {
        // The earlier handler is read before it is replaced, so the chain to the previous handler
        // is kept.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this@CrashTracker)
        XMediatorLogger.info(tag = Category.initialization) {
            "Installed crash tracker"
        }
    }

    override fun uncaughtException(thread: Thread, exception: Throwable) {
        try {
            var errorRule: ErrorRule? = null
            // previous holds the last throwable checked, so the loop also ends when cause returns
            // the same object. For example, an exception that wraps an SDK failure has its own
            // frames checked first, then those of its cause.
            var cursor: Throwable? = exception
            var previous: Throwable? = null
            // Walk the cause chain until a rule matches or the chain stops advancing
            while (cursor != null && cursor != previous) {
                val rule = errorAttributionService.findRule(cursor.stackTrace)
                if (rule != null) {
                    errorRule = rule
                    break
                }
                previous = cursor
                cursor = cursor.cause
            }
            errorRule?.let {
                // The outer exception is saved, not the cause that matched, so the report carries
                // the top-level message and frames.
                saveCrash.save(exception, it)
            }
        } catch (_: Throwable) {
            // Failures here must not keep the crash from reaching the previous handler
        }
        // This runs outside the try, so it is reached even when attribution or saving threw.
        defaultHandler?.uncaughtException(thread, exception)
    }
}
