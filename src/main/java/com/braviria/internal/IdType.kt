package com.braviria.internal

/**
 * Device identifiers the SDK can collect; [key] is the name each is sent and registered under.
 */
internal enum class IdType(val key: String) {
    GAID("deviceGaid"),
    OAID("deviceOaid"),
    AFID("deviceAfid"),
    ASID("deviceAsid"),
    ODID("deviceOdid"),
    MRGS_DEVICE_ID("deviceMrgsId"),
}
