package com.braviria.internal

/**
 * Starts the worker that sends the buffered SDK log to the server.
 */
internal class StartupTaskAction(private val apt: BraviriaSdk) {
    operator fun invoke() {
        apt.remoteLogger.flushTimer.start()
    }
}
