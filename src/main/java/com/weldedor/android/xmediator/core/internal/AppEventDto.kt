package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * Only customName is non-null; properties and custom may be null.
 */
data class AppEventDto(
    @c_2("name") val customName: String,
    @c_2("properties") val properties: Map<String, Any?>?,
    @c_2("custom") val custom: Boolean?,
)
