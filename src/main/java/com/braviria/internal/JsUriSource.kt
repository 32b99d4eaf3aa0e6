/*
 * An event source of JS type that carries the URI it came from.
 */
package com.braviria.internal

internal class JsUriSource(val uri: String) : EventSource(SourceType.JS)
