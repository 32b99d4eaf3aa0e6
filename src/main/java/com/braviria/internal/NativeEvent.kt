/*
 * An event from the native source that carries no data.
 */
package com.braviria.internal

internal class NativeEvent : Event2(EventSource.NATIVE)
