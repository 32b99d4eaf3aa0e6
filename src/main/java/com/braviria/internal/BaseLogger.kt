package com.braviria.internal

import com.braviria.internal.logger.Level
import com.braviria.internal.logger.Tag

/**
 * One output of the SDK log: the console, or the buffer sent to the server.
 */
internal abstract class BaseLogger {

    abstract var isEnabled: Boolean

    abstract fun log(tag: Tag, level: Level, message: String, timestamp: Long?)

    abstract fun logError(tag: Tag, message: String, throwable: Throwable?)
}
