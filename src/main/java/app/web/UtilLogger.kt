/*
 * Routes log calls to u_2.g, but only while the u_2.a flag is true. Otherwise the message lambda
 * is never invoked. c passes true as the third argument, while b and d both go through
 * logInternal, which passes false.
 */
package app.web

import io.bidmachine.rendering.internal.u_2

class UtilLogger : io.bidmachine.util.log.b_2 {
    override fun b(any: Any?, messageBuilder: () -> String) {
        logInternal(any, messageBuilder)
    }
    override fun c(any: Any?, messageBuilder: () -> String) {
        if (!u_2.a) return
        if (any != null) u_2.g(any,
            messageBuilder(), true)
        else u_2.g(null, messageBuilder(), true)
    }
    override fun d(any: Any?, messageBuilder: () -> String) {
        logInternal(any, messageBuilder)
    }
    companion object {
        fun logInternal(any: Any?, message: () -> String) {
            if (!u_2.a) return
            if (any != null) u_2.g(any, message(), false)
            else u_2.g(null, message(), false)
        }
    }
}
