/*
 * Builds a positionChange JS event that carries top and left values taken from a ScreenSizeEvent.
 */
package com.braviria.internal

internal class PositionChangeEvent(event: ScreenSizeEvent) : JsEvent("positionChange") {
    init {
        json.put("top", event.width)
        json.put("left", event.height)
    }
}
