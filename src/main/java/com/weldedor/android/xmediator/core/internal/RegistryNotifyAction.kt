package com.weldedor.android.xmediator.core.internal

/**
 * Runs the availability registered for the given ad spot, if there is one, with the launch tag.
 */
internal class RegistryNotifyAction(
    private val iterator: IafSequenceIterator,
    private val spot: AdSpotType,
    private val launchTag: String
) {
    suspend fun execute() {
        // Does nothing when no availability is registered for this spot.
        iterator.availabilities[spot]?.runOnSerial(launchTag)
    }
}
