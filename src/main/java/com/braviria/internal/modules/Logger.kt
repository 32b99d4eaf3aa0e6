/*
 * Forwards module log calls at four levels to ErrorReporter.MODULE, prefixing each message with
 * its tag in brackets.
 */
package com.braviria.internal.modules

import com.braviria.InternalAPI
import com.braviria.internal.ErrorReporter

@InternalAPI
public class Logger {
    /**
     * The caller's lambda is wrapped in a new lambda, so the text is built only if ErrorReporter
     * evaluates it; tag "Net" and message "up" give "[Net] up".
     */
    public fun debug(tag: String, message: () -> String) {
        ErrorReporter.MODULE.debug { "[$tag] ${message()}" }
    }

    public fun error(tag: String, throwable: Throwable? = null, message: () -> String) {
        ErrorReporter.MODULE.error(throwable) { "[$tag] ${message()}" }
    }

    public fun info(tag: String, message: () -> String) {
        ErrorReporter.MODULE.info { "[$tag] ${message()}" }
    }

    public fun warning(tag: String, message: () -> String) {
        ErrorReporter.MODULE.warning { "[$tag] ${message()}" }
    }
}
