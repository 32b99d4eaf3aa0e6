package com.drabenex.android.xmediator.device_properties.domain

enum class LifecycleState {
    CREATED,
    PAUSED,
    RESUMED,
    UNKNOWN,
}
