/*
 * Builds a sizeChange JS event that holds the source event's width and height.
 */
package com.braviria.internal

internal class SizeChangeEvent(event: SizedSourceEvent) : JsEvent("sizeChange") {
    init {
        json.put("width", event.width)
        json.put("height", event.height)
    }
}
