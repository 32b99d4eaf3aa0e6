package com.braviria.internal

/**
 * A request failed: [code] is the HTTP status, or -1 when no answer came.
 */
internal open class HttpStatusException(val code: Int, message: String, cause: Throwable?) : Exception(message, cause) {

    constructor(code: Int) : this(code, "Server answered with status $code", null)

    constructor(message: String, code: Int) : this(code, message, null)
}
