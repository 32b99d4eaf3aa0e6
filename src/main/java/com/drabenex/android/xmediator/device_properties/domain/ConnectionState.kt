package com.drabenex.android.xmediator.device_properties.domain

enum class ConnectionState {
    UNAVAILABLE,
    CONNECTING,
    CLOSED,
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G,
    MOBILE_UNKNOWN,
}
