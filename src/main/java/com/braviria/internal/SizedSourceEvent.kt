/*
 * An Event2 whose source defaults to JS, carrying an optional width and height.
 */
package com.braviria.internal

internal class SizedSourceEvent(
    source: EventSource = EventSource.JS,
    val width: Int? = null,
    val height: Int? = null,
) : Event2(source, null)
