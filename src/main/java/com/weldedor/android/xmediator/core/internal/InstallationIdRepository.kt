package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import java.util.UUID

internal class InstallationIdRepository(
    private val dataStore: SafeDataStore
) : AdvertisingIdSource {
    private val idGenerator = NameProvider { UUID.randomUUID().toString() }

    suspend fun getOrCreateId(): String {
        cachedId?.let { return it }
        // A random UUID is generated and persisted only when no id is stored yet; the edit keeps an
        // id that a concurrent call stored first.
        val id = dataStore.dataFlow.map { it[idPreferenceKey] }.first()
            ?: idGenerator.generate().let { generated ->
                dataStore.edit { prefs ->
                    if (prefs[idPreferenceKey] == null) prefs[idPreferenceKey] = generated
                }[idPreferenceKey] ?: generated
            }
        cachedId = id
        return id
    }

    suspend fun clearCachedId() {
        // Clears the entire store, not only the id key, before dropping the cache.
        dataStore.edit { it.clear() }
        cachedId = null
    }

    private companion object {
        private val idPreferenceKey = stringPreferencesKey("xifa")
        /**
         * Held in the companion, so the cached id is shared by every instance.
         */
        private var cachedId: String? = null
    }
}
