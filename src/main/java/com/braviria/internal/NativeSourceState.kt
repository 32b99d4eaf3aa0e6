package com.braviria.internal

/**
 * Same fields as NativeSourceEvent, always tagged MessageSource.NATIVE.
 */
class NativeSourceState(val enabled: Boolean, val count: Int) :
    Event(MessageSource.NATIVE)
