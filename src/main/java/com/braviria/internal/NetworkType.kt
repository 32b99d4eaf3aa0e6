package com.braviria.internal

/**
 * Kind of the active network; [code] is the value sent as deviceConnectionType.
 */
internal enum class NetworkType(val code: Int) {
    NO_CONNECTION(0),
    WIFI(1),
    MOBILE(2),
    OTHER(3),
}
