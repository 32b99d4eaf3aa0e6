/*
 * Error with code 10013 for a failed pause, keeping the cause.
 */
package com.braviria.internal

internal class PauseVideoException(cause: Exception) : BraviriaBaseException(
    10013,
    "Couldn't pause video",
    cause
)
