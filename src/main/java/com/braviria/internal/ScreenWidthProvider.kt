/*
 * Returns the display width in pixels, as a decimal string, from the holder's context.
 */
package com.braviria.internal

internal class ScreenWidthProvider(
    val holder: DeviceInfo3,
) : Function0<String> {
    override fun invoke(): String {
        return (holder.context.resources.displayMetrics.widthPixels).toString()
    }
}
