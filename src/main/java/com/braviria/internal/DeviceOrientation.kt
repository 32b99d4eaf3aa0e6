package com.braviria.internal

/**
 * How the device is held; [value] is the rotation in degrees, or -1 while unknown.
 */
internal enum class DeviceOrientation(val value: Int) {
    UNKNOWN(-1),
    PORTRAIT(0),
    LANDSCAPE(90),
    PORTRAIT_REVERSED(180),
    LANDSCAPE_REVERSED(270),
}
