/*
 * An Event2 fixed to the JS source, with null passed as its second argument.
 */
package com.braviria.internal

internal class JsSourcedEvent : Event2(
    EventSource.JS,
    null,
)
