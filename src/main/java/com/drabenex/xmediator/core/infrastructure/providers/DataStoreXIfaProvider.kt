/*
 * Keeps one random id in a preferences DataStore and creates it the first time it is read. provide
 * creates the id only when none is stored, and reset removes it so the next read makes a new one.
 * getOrCreateId and invalidateCachedId just call provide and reset.
 */
package com.drabenex.xmediator.core.infrastructure.providers

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.tracking.BatchFlusher
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class DataStoreXIfaProvider(
    private val dataStore: DataStore<Preferences>,
    private val uuidGenerator: UuidGenerator = UuidGenerator { UUID.randomUUID().toString() },
) : BatchFlusher {

    override suspend fun provide(): String {
        return dataStore.data.map { preferences ->
            preferences[XIfaKey]
        }.first() ?: run {
            dataStore.edit { preferences ->
                if (preferences[XIfaKey] == null) {
                    preferences[XIfaKey] = uuidGenerator.generate()
                }
            }[XIfaKey]!!
        }
    }

    override suspend fun reset() {
        dataStore.edit { preferences ->
            preferences.remove(XIfaKey)
        }
    }

    /** The id as the developer settings read it: the stored one, made on first use. */
    suspend fun getOrCreateId(): String = provide()

    /** Drops the stored id, so the next getOrCreateId makes a fresh one. */
    suspend fun invalidateCachedId() = reset()

    fun interface UuidGenerator {
        fun generate(): String
    }

    companion object {
        private val XIfaKey = stringPreferencesKey("xifa")
    }
}
