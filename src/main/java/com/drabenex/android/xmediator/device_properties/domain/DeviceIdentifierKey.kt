package com.drabenex.android.xmediator.device_properties.domain

/**
 * Custom device properties the SDK itself adds.
 */
enum class DeviceIdentifierKey {
    ADS_IFA,
    SESSION_ID,
    NETWORK_READY,
    ROUND_TRIP_LATENCY,
}
