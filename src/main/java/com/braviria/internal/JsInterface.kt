package com.braviria.internal

/**
 * An object the ad's page reaches by [className].
 */
internal abstract class JsInterface(val className: String)
