/*
 * An Event2 marking an offset and length within an EventSource.
 */
package com.braviria.internal

internal class SourceSlice(
    source: EventSource,
    val offset: Int,
    val length: Int,
) : Event2(source, null)
