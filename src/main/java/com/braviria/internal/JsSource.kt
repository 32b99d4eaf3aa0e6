package com.braviria.internal

/**
 * An ActionEvent always built with MessageSource.JS and null.
 */
class JsSource : ActionEvent(MessageSource.JS, null)
