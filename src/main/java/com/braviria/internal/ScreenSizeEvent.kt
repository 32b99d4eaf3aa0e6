/*
 * Event holding an optional screen width and height, with JS as the default source.
 */
package com.braviria.internal

internal class ScreenSizeEvent(
    source: EventSource = EventSource.JS,
    val width: Int? = null,
    val height: Int? = null,
) : Event2(source)
