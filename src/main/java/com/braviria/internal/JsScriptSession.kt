package com.braviria.internal

/**
 * An [Event] whose source is [EventSource2.JS].
 */
internal class JsScriptSession : Event(EventSource2.JS, null)
