/*
 * Supplies a base property map plus a tier map chosen by level. initialize resets the base map to
 * empty, and both tier maps start empty with nothing in this class filling them.
 */
package com.drabenex.android.xmediator.device_properties.device.custom

import android.app.Application
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel.*

internal class CustomInfoProvider : DevicePropertiesProvider {
    val level: InfoLevel = LOW
    // Renames the JVM getter so it does not clash with the getProperties() override.
    @get:JvmName("getBaseProperties")
    var properties: MutableMap<String, Any?> = mutableMapOf()
    private val mediumInfo: MutableMap<String, Any> = mutableMapOf()
    private val highInfo: MutableMap<String, Any> = mutableMapOf()
    // Because level is fixed at LOW, this returns only the base entries. On a duplicate key, the
    // tier map's value would win.
    override fun getProperties(): Map<String, Any?> = properties + when (level) {
        MEDIUM -> mediumInfo
        HIGH -> highInfo
        else -> emptyMap()
    }

    // Discards any entries put into properties before initialization.
    override fun initialize(application: Application) {
        properties = mutableMapOf()
    }
}
