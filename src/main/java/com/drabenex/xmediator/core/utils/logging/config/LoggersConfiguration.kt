/*
 * Pairs the remote and local logger settings; a null side leaves that destination without
 * configuration.
 */
package com.drabenex.xmediator.core.utils.logging.config

class LoggersConfiguration(
    val remote: RemoteLoggerConfiguration?,
    val local: LocalLoggerConfiguration?,
) {

    override fun toString(): String {
        return "Remote Logs: $remote | Local Logs: $local"
    }

    companion object {
        /**
         * Shared instance with both sides null, built on first access.
         */
        val disabled: LoggersConfiguration by lazy {
            LoggersConfiguration(
                remote = null,
                local = null,
            )
        }
    }
}
