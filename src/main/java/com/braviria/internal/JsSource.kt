package com.braviria.internal

/**
 * An Event2 always built with EventSource.JS and null.
 */
class JsSource : Event2(EventSource.JS, null)
