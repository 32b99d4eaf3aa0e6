/*
 * Defines an event type whose source is always EventSource.JS and which carries no other data.
 */
package com.braviria.internal

internal class JsSource : Event2(EventSource.JS)
