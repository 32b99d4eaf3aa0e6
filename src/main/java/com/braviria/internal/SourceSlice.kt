package com.braviria.internal

/**
 * Names a range in the source by offset and length, neither checked here.
 */
internal class SourceSlice(
    source: MessageSource,
    val offset: Int,
    val length: Int,
) : ActionEvent(source, null)
