/*
 * Public error with code 10009 that carries a message supplied by the caller and an optional
 * cause.
 */
package com.braviria.internal

public class WrappedErrorException(message: String, cause: Throwable?) :
    BraviriaBaseException(
        10009,
        message,
        cause,
    )
