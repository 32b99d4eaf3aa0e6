package com.drabenex.android.xmediator.device_properties

import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseKey

/**
 * Returns the value stored under the key's lower-case name, or [default] when there is none.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> getPropertyOrDefault(
    properties: Map<String, Any?>,
    key: DeviceProperty,
    default: T,
): T = if (properties.containsKey(key.lowerCaseKey()))
    /**
     * containsKey is checked first, so a key stored with a null value yields null rather than
     * default.
     */
    properties[key.lowerCaseKey()] as T
else
    default
