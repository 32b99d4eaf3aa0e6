package com.braviria.internal

/**
 * Action event with the JS source and a null second argument.
 */
internal class JsSourceEvent :
    ActionEvent
        (EventSource.JS, null)
