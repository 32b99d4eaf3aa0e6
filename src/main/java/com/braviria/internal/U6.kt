package com.braviria.internal

/**
 * An action event whose source is chosen by the caller.
 */
internal class SourceEvent(source: MessageSource) : ActionEvent(source)
