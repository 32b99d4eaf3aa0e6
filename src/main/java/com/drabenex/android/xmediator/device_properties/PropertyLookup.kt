package com.drabenex.android.xmediator.device_properties

import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseKey

/**
 * Returns the value stored under the key's lower-case name, or [default] when there is none.
 */
internal fun LinkedHashMap<String, Any?>.getPropertyOrDefault(
    key: DeviceProperty,
    default: Any?,
): Any? = if (containsKey(key.lowerCaseKey))
    /**
     * containsKey is checked first, so a key stored with a null value yields null rather than
     * default.
     */
    this[key.lowerCaseKey]
else
    default
