package com.braviria.internal

/**
 * An exception to be thrown when the volume change fails.
 */
class VolumeChangeException(cause: Exception) : BraviriaBaseException(
    code = 10016,
    message = "Couldn't change player volume",
    cause = cause,
)
