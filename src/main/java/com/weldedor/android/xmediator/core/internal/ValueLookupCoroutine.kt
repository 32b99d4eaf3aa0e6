/*
 * Binds one key to a storage so that run() suspends and returns that key's value, or null.
 */
package com.weldedor.android.xmediator.core.internal

internal class ValueLookupCoroutine(
    private val storage: ProviderH,
    private val key: String
) {
    suspend fun run(): String? = storage.get(key)
}
