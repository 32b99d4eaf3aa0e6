/*
 * HttpStatusException with code -1 whose message falls back to the cause's message, then "Unknown
 * exception.".
 */
package com.braviria.internal

internal class DefaultMessageException : HttpStatusException {
    constructor(message: String?) : super(message ?: "Unknown exception.", -1)

    constructor(message: String?, cause: Throwable) : super(-1, message ?: cause.message ?: "Unknown exception.", cause)
}
