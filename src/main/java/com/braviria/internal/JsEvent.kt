package com.braviria.internal

/**
 * An action event tagged EventSource.JS. No flags are passed to ActionEvent.
 */
internal class JsEvent : ActionEvent(EventSource.JS)
