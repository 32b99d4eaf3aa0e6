package com.drabenex.xmediator.core.api.entities

/**
 * Key-value properties the app attaches to the user or to a load. Values are String, Boolean,
 * Int, Long, Double or a set of strings.
 */
class CustomProperties internal constructor(val all: Map<String, Any>) {

    constructor() : this(emptyMap())

    fun getString(key: String): String? = all[key] as? String

    override fun equals(other: Any?): Boolean = other is CustomProperties && all == other.all

    override fun hashCode(): Int = all.hashCode()

    override fun toString(): String = all.toString()

    class Builder(entries: Map<String, Any> = emptyMap()) {
        private val values = LinkedHashMap(entries)

        fun addString(key: String, value: String) = apply { values[key] = value }
        fun addBoolean(key: String, value: Boolean) = apply { values[key] = value }
        fun addInt(key: String, value: Int) = apply { values[key] = value }
        fun addLong(key: String, value: Long) = apply { values[key] = value }
        fun addDouble(key: String, value: Double) = apply { values[key] = value }
        fun addStringSet(key: String, value: Set<String>) = apply { values[key] = value }
        fun remove(key: String) = apply { values.remove(key) }
        fun build() = CustomProperties(values.toMap())
    }
}
