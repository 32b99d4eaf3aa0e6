/*
 * Holds a registry of device property providers, initializes the active ones and merges their
 * properties into one map. activeProviders starts empty and is separate from allProviders, so
 * nothing is initialized or collected until it is assigned. Custom key-value pairs go into a
 * dedicated CustomInfoProvider instance.
 */
package com.drabenex.android.xmediator.device_properties

import android.app.Application
import com.drabenex.android.xmediator.device_properties.device.custom.CustomInfoProvider
import com.drabenex.android.xmediator.device_properties.device.hardware.HardwareInfoProvider
import com.drabenex.android.xmediator.device_properties.device.lifecycle.AppLifecycleProvider
import com.drabenex.android.xmediator.device_properties.device.memory.MemoryStatsProvider
import com.drabenex.android.xmediator.device_properties.device.network.CarrierInfoProvider
import com.drabenex.android.xmediator.device_properties.device.network.NetworkInfoProvider
import com.drabenex.android.xmediator.device_properties.device.software.SoftwareProperties
import com.drabenex.android.xmediator.device_properties.device.software.WebViewProperties
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.android.xmediator.device_properties.domain.InfoLevel
import kotlinx.coroutines.coroutineScope
import kotlin.reflect.KClass

/**
 * Collects a set of device properties from various providers.
 */
object DeviceProperties {

    internal val customProperties = CustomInfoProvider()

    /** Providers whose properties are initialized and collected */
    var activeProviders: List<DevicePropertiesProvider> = emptyList()

    /** All available property providers */
    val allProviders = listOf(
        NetworkInfoProvider(),
        MemoryStatsProvider(),
        HardwareInfoProvider(),
        SoftwareProperties(),
        CarrierInfoProvider(),
        AppLifecycleProvider(),
        WebViewProperties(),
    )

    /**
     * Calls each active provider's initialize in list order inside one coroutineScope, which
     * returns only after the whole loop finishes.
     */
    suspend fun initialize(application: Application) {
        coroutineScope {
            activeProviders
                .forEach { provider -> provider.initialize(application) }
        }
    }

    internal fun collectProperties(
        providers: List<KClass<out DevicePropertiesProvider>>,
        infoLevel: InfoLevel = InfoLevel.UNSET,
    ) = LinkedHashMap<String, Any?>().apply {
        // Matches by exact runtime class, so passing a superclass KClass selects nothing; on
        // duplicate keys the later provider's value overwrites the earlier one while the key keeps
        // its first position.
        activeProviders
            .filter { it::class in providers }
            .forEach { putAll(it.getProperties()) }
    }

    /**
     * Adds a key-value pair to the custom properties.
     * @param property a key-value pair
     */
    fun addCustomProperty(property: Pair<String, Any?>, infoLevel: InfoLevel = InfoLevel.LOW) {
        // A repeated key replaces the earlier value; the entry reaches collectProperties only if
        // customProperties is among activeProviders.
        customProperties.properties[property.first] = property.second
    }
}
