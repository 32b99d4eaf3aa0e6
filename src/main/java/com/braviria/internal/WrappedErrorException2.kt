/*
 * Wraps any throwable with code -1, reusing its message when present.
 */
package com.braviria.internal

internal class WrappedErrorException2(cause: Throwable) :
    HttpStatusException(-1, cause.message.orEmpty(), cause)
