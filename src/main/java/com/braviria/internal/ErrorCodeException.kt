/*
 * Exception that always carries code 10008 with the caller's message and cause.
 */
package com.braviria.internal

internal class ErrorCodeException(
    message: String,
    cause: Throwable?,
) : BraviriaBaseException(
    10008,
    message,
    cause,
)
