package com.drabenex.xmediator.core.domain.fullscreen

import com.weldedor.android.xmediator.core.internal.KeyValue

class TargetingParser {
    /**
     * Example: a=1, b=[x, 2L], c=null gives "a:1,b:x"; Long and null values are dropped.
     */
    fun toKeywords(map: Map<String, Any?>) = map
        .map { (key, value) -> KeyValue(key, value) }
        .joinSupported()

    // Keeps only entries whose value has a supported type and joins them as "key:value"
    private fun List<KeyValue>.joinSupported(): String =
        filter { supportedTypes.any { type -> type.isInstance(it.value) } }
        .joinToString(",") { it.flattenEntry() }

    // A list value expands into one "key:item" entry per supported item
    private fun KeyValue.flattenEntry(): String = when (val value = value) {
        is List<*> -> value
            .map { item -> KeyValue(key, item) }
            .joinSupported()
        else -> "$key:$value"
    }

    private companion object {
        /**
         * List must stay here, or list values are filtered out before they can expand.
         */
        private val supportedTypes = listOf(
            Boolean::class, Int::class, String::class,
            Float::class, Double::class, List::class
        )

    }

}
