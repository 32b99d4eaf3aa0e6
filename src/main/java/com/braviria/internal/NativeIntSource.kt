/*
 * An Event2 with source NATIVE that also carries an integer value.
 */
package com.braviria.internal

internal class NativeIntSource(val value: Int) : Event2(EventSource.NATIVE, null)
