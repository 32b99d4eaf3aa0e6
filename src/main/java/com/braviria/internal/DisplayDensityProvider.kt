/*
 * Returns the display density scale factor of the owner's context, for example 2.0 on an xhdpi
 * screen.
 */
package com.braviria.internal

internal class DisplayDensityProvider(private val owner: DeviceInfo2) : () -> Float {

    override fun invoke(): Float {
        return owner.context.resources.displayMetrics.density
    }
}
