package com.braviria.internal

/**
 * An exception to be thrown when the volume change fails.
 */
internal class VolumeChangeException(cause: Exception) : BraviriaBaseException(
    10016,
    "Couldn't change player volume",
    cause,
)
