package com.braviria.internal

/**
 * Orientation of the app's screen; [value] is what the ad template is told.
 */
internal enum class ScreenOrientation(val value: Int) {
    AUTO(0),
    PORTRAIT(1),
    LANDSCAPE(2),
}
