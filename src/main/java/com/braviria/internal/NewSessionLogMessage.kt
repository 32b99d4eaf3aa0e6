/*
 * Formats a log line with the current session id, read when invoked rather than when constructed.
 */
package com.braviria.internal

internal class NewSessionLogMessage(
    val session: SessionManager,
) : () -> String {

    override fun invoke(): String {
        return "Started new session: ${session.currentSession.id}."
    }
}
