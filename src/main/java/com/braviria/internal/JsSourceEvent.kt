/*
 * An Event2 whose source is JS, with null as its second argument.
 */
package com.braviria.internal

internal class JsSourceEvent :
    Event2
        (EventSource.JS, null)
