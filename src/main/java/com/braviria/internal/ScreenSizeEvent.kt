package com.braviria.internal

/**
 * Both dimensions may be null, so a partial or empty size is allowed.
 */
internal class ScreenSizeEvent(
    source: MessageSource = MessageSource.JS,
    val width: Int? = null,
    val height: Int? = null,
) : ActionEvent(source)
