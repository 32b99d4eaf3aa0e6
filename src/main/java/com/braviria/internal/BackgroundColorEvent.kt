/*
 * Turns an error-code event into a backgroundColorChange JS event whose color is '#' followed by
 * the event's code.
 */
package com.braviria.internal

internal class BackgroundColorEvent(event: ErrorCodeSourceEvent) : JsEvent3("backgroundColorChange") {
    init {
        data.put("color", buildString {
            append('#')
            append(event.code)
        })
    }
}
