/*
 * Writes SDK log messages to Android logcat, prefixing each tag so entries can be filtered, and
 * maps the four levels to the matching Log call. Logging counts as enabled when the flag is set or
 * when the tag check in the companion passes. That check runs once, on the first read of
 * isEnabled, and its result is kept.
 */
package com.braviria.internal

import android.util.Log
import com.braviria.internal.logger.Level
import com.braviria.internal.logger.Tag

internal class AndroidLogger : BaseLogger() {
    /**
     * True if set here or if the braviria tag is loggable at DEBUG; setting false cannot override
     * the tag.
     */
    override var isEnabled: Boolean = false
        get() {
            return field || loggable
        }

    /**
     * Lazy so the system property lookup behind isLoggable happens at most once per logger.
     */
    private val loggable by lazy {
        isBraviriaLoggable()
    }

    override fun log(tag: Tag, level: Level, message: String, timestamp: Long?) {
        when (level) {
            Level.DEBUG -> Log.d("BraviriaSDK[$tag]", message)
            Level.INFO -> Log.i("BraviriaSDK[$tag]", message)
            Level.WARNING -> Log.w("BraviriaSDK[$tag]", message)
            Level.ERROR -> Log.e("BraviriaSDK[$tag]", message)
        }
    }

    override fun logError(tag: Tag, message: String, throwable: Throwable?) {
        log(
            tag,
            Level.ERROR,
            buildString {
                append(message)
                append(":stacktrace[")
                append(Log.getStackTraceString(throwable))
                append(']')
            },
            null,
        )
    }

    private companion object {
        fun isBraviriaLoggable(): Boolean {
            return try {
                Log.isLoggable("braviria", Log.DEBUG)
            } catch (_: Exception) {
                false
            }
        }
    }
}
