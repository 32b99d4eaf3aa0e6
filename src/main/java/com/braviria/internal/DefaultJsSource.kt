/*
 * An Event2 from EventSource.JS that carries no further data.
 */
package com.braviria.internal

internal class DefaultJsSource : Event2(EventSource.JS)
