package com.braviria.internal

/**
 * Who raised an event on the ad screen: the ad's script or the SDK.
 */
internal enum class EventSource {
    JS,
    NATIVE,
}
