/*
 * Builds a volumeChange JS event, putting the slice's length as the old volume and its offset as
 * the new volume.
 */
package com.braviria.internal

internal class VolumeChangeEvent(
    event: SourceSlice,
) : JsEvent3(EVENT_NAME) {
    init {
        json.put(OLD_VOLUME, event.length)
        json.put(NEW_VOLUME, event.offset)
    }

    private companion object {
        const val EVENT_NAME = "volumeChange"
        const val OLD_VOLUME = "oldVolume"
        const val NEW_VOLUME = "newVolume"
    }
}
