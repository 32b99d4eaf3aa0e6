package com.braviria.internal

/**
 * The server could not be reached.
 */
internal class ConnectionException(cause: Throwable) : HttpStatusException(-1, cause.message.orEmpty(), cause)
