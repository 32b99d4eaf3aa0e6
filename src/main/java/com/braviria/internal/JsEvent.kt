package com.braviria.internal

/**
 * An action event tagged EventSource.JS. No flags are passed to Event2.
 */
internal class JsEvent : Event2(EventSource.JS)
