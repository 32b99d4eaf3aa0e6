/*
 * Routes identifier lookups for an IdType to the provider registered for that type's string key at
 * construction.
 */
package com.braviria.internal.identifier

import com.braviria.internal.IdType

internal class IdProviderRegistry(providersByType: LinkedHashMap<IdType, IdProvider>) {

    val providers = LinkedHashMap<String, IdProvider>()

    init {
        // Re-keyed by string key in insertion order, so two types sharing a key leave only the
        // later provider.
        providersByType.forEach {
            providers.put(it.key.key, it.value)
        }
    }

    fun getLastId(type: IdType): String? = providers[type.key]?.getIdLast()

    /**
     * A type with no provider reports false rather than null.
     */
    fun isAvailable(type: IdType): Boolean = providers[type.key]?.isAvailable == true

    /**
     * A type with no provider yields null, and getOrRequest is not called.
     */
    suspend fun requestId(type: IdType): IdProvider.IdInfo? = providers[type.key]?.let { it.getOrRequest() }
}
