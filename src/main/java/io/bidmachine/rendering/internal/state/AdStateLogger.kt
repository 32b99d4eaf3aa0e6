/*
 * Listener that logs every event name under the tracked state's tag, using the constructor's state
 * rather than the event source.
 */
package io.bidmachine.rendering.internal.state

import io.bidmachine.rendering.internal.Logger2
import io.bidmachine.rendering.internal.state.AdStateListener.AdStateEvent

internal class AdStateLogger(
    private val adState: AdState
) : AdStateListener {

    override fun onStateChanged(source: AdState, event: AdStateEvent) {
        Logger2.log(adState.logger, "Event: $event", false)
    }
}
