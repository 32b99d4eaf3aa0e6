/*
 * An event from the JS source that carries one boolean flag.
 */
package com.braviria.internal

internal class JsFlagEvent(val flag: Boolean) : Event2(EventSource.JS)
