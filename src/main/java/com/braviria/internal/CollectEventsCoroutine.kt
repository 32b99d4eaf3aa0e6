/*
 * Suspends while collecting eventsFlow, handing only bridge-supported native events to an
 * EventDispatcher on the same bridge.
 */
package com.braviria.internal

internal suspend fun AdViewModel.collectEvents(bridge: JsBridge2) {

    eventsFlow.collect(
        NativeEventFilter2(
            downstream = EventDispatcher(bridge),
            bridge = bridge,
        )
    )
}
