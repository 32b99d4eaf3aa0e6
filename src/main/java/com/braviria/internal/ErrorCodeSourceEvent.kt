/*
 * Event that carries an integer error code together with its source.
 */
package com.braviria.internal

internal class ErrorCodeSourceEvent(source: EventSource, val code: Int) : Event2(source)
