package com.drabenex.android.xmediator.device_properties.domain

enum class AppVisibility {
    FOREGROUND,
    BACKGROUND,
}
