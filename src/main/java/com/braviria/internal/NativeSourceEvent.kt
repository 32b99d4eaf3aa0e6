package com.braviria.internal

/**
 * Values are fixed at construction; the source is always EventSource.NATIVE.
 */
internal class NativeSourceEvent(
    val enabled: Boolean,
    val count: Int
) : Event(EventSource.NATIVE)
