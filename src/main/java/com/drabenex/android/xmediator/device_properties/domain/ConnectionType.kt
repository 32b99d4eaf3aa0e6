/*
 * Turns a ConnectionState into a one-entry map from the connection type key to its lower-cased
 * name.
 */
package com.drabenex.android.xmediator.device_properties.domain

import android.annotation.SuppressLint
import java.util.Locale

@SuppressLint("DefaultLocale")
fun ConnectionState.connectionTypeMap(): Map<String, String> =
    mapOf(DeviceProperty.CONNECTION_TYPE.lowerCaseKey() to name.lowercase(Locale.US))
