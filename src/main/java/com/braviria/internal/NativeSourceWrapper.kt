/*
 * An Event2 for a caller-chosen source, with null as its second argument.
 */
package com.braviria.internal

internal class NativeSourceWrapper(source: EventSource) : Event2(source, null)
