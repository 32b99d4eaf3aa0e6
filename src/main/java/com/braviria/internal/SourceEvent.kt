/*
 * An event whose source is chosen by the caller; it carries no data.
 */
package com.braviria.internal

internal class SourceEvent(source: EventSource) : Event2(source)
