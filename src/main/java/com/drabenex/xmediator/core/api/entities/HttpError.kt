/*
 * HTTP failures: a fixed socket-timeout singleton, or an unexpected error carrying its own
 * message.
 */
package com.drabenex.xmediator.core.api.entities

sealed class HttpError {
    abstract val message: String

    object SocketTimeout: HttpError() {
        override val message: String = "SocketTimeout"
    }

    data class Unexpected(override val message: String): HttpError()
}
