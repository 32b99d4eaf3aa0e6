package com.braviria.internal

/**
 * Same fields as NativeSourceEvent, always tagged EventSource.NATIVE.
 */
class NativeSourceState(val enabled: Boolean, val count: Int) :
    Event(EventSource.NATIVE)
