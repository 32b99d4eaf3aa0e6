/*
 * An Event2 from EventSource.JS that also carries a screen orientation.
 */
package com.braviria.internal

internal class OrientedJsSource(val orientation: ScreenOrientation) : Event2(EventSource.JS)
