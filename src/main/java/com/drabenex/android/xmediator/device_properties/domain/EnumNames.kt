/*
 * Lower-case enum names with Locale.US, so keys do not vary with the device locale.
 */
package com.drabenex.android.xmediator.device_properties.domain

import java.util.Locale

fun DeviceProperty.lowerCaseKey(): String = this.name.lowercase(Locale.US)
fun DeviceIdentifierKey.lowerCaseName(): String = this.name.lowercase(Locale.US)
