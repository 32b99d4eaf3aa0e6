/*
 * Holds a shared list of attribute providers and merges the attributes of those whose class
 * appears in a given list into one insertion-ordered map. Closing the registry closes every
 * provider currently in the shared list.
 */
package com.weldedor.android.xmediator.core.internal

class AdapterRegistry : AutoCloseable {
    companion object {
        @JvmField
        val lock = TieredMapProvider()

        @JvmField
        var adapters: List<AttributesProvider> = emptyList()

        @JvmField
        val defaultAdapters: List<AttributesProvider> =
            listOf(
                GeneralInfoProvider(),
                MemoryStatsProvider(),
                DeviceInfoProvider(),
                SoftwareInfoProvider(MemoryPressureLevel.LOW),
                CarrierInfoProvider(),
                LifecycleAttributesProvider(),
                WebViewInfoProvider()
            )

        @JvmStatic
        fun containsAdapterClass(config: List<kotlin.reflect.KClass<*>>, adapter: AttributesProvider): Boolean {
            // Compares the exact runtime class, so a subclass of a listed class does not match.
            return config.contains(adapter::class)
        }

        @JvmStatic
        fun collectConfigs(config: List<kotlin.reflect.KClass<*>>, level: MemoryPressureLevel): LinkedHashMap<String, Any> {
            val result = LinkedHashMap<String, Any>()
            // Later providers overwrite earlier keys: if two matching providers both return key
            // "a", the value from the one later in the list wins.
            adapters
                .filter { containsAdapterClass(config, it) }
                .forEach { result.putAll(it.getAttributes(level)) }
            return result
        }
    }

    override fun close() {
        adapters.forEach { it.close() }
    }
}
