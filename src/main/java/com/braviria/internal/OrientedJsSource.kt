package com.braviria.internal

/**
 * A JS-sourced event that also carries an orientation.
 */
internal class OrientedJsSource(val orientation: Orientation) : Event2(EventSource.JS)
