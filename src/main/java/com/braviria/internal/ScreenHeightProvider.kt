/*
 * Returns the display height in pixels, as a decimal string, from the holder's context.
 */
package com.braviria.internal

internal class ScreenHeightProvider(
    val holder: DeviceInfo3,
) : Function0<String> {
    override fun invoke(): String {
        return (holder.context.resources.displayMetrics.heightPixels).toString()
    }
}
