/*
 * An SDK exception with a fixed code and message, wrapping an optional cause.
 */
package com.braviria.internal

internal class PlayerLoopException(exception: Exception?) :
    BraviriaBaseException(
        10017,
        "Couldn't change player loop",
        exception
    )
