/*
 * Base exception with code 10006, carrying a caller-supplied message and an optional cause.
 */
package com.braviria.internal

internal class MessageException(
    message: String,
    cause: Throwable?,
) : BraviriaBaseException(10006, message, cause)
