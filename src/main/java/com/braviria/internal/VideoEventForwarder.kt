/*
 * An androidx.lifecycle Observer that forwards each payload it receives to the video bridge,
 * wrapped as a SourcedPayloadMessage.
 */
package com.braviria.internal

import androidx.lifecycle.Observer

internal class VideoEventForwarder(
    private val bridge: VideoJsBridge,
) : Observer<SourcedPayload> {

    override fun onChanged(value: SourcedPayload) {
        bridge.sendEvent(SourcedPayloadMessage(value))
    }
}
