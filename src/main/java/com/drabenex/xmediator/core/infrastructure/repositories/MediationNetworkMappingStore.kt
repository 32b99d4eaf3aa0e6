/*
 * Persists a map of mediation network entries in Preferences DataStore as one JSON string and
 * reads it back. saveMappings reduces each InitializationNetwork to its name and network mapping
 * before encoding with Gson. restoreMappings decodes the same key into
 * MediationNetworkMappingSerializable values. Saving throws nothing to the caller except
 * cancellation, while restoring lets decoding errors through.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.utils.logging.Category
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationNetwork
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

class MediationNetworkMappingStore(
    internal val dataStore: DataStore<Preferences>,
    private val gson: Gson,
) {
    /**
     * Both methods use this single key, so each save replaces the whole stored map rather than
     * merging into it.
     */
    private val mappingsKey = stringPreferencesKey("mediation_network_mappings")

    suspend fun saveMappings(mappings: Map<String, InitializationNetwork>) {
        // An exception from encoding or from the write is logged as a warning and swallowed, so
        // callers never see it. Cancellation and fatal errors still propagate.
        try {
            // Each network is stored with its name and network mapping.
            val serializableMap = mappings.mapValues { (_, info) ->
                MediationNetworkMappingSerializable(
                    name = info.name,
                    networks = info.networkMapping
                )
            }
            val json = gson.toJson(serializableMap)
            // edit suspends until the write completes, so the debug log below runs only after the
            // value is stored.
            dataStore.edit { prefs ->
                prefs[mappingsKey] = json
            }
            XMediatorLogger.debug(Category.initialization) { logSavedMappings(json) }
        } catch (e: CancellationException) {
            // This catch must stay before the Exception catch, since CancellationException is an
            // Exception and would otherwise be swallowed.
            throw e
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.initialization) { saveFailureMessage(e) }
        }
    }

    suspend fun restoreMappings(): Map<String, MediationNetworkMappingSerializable> {
        // firstOrNull reads only the current snapshot instead of collecting updates. A missing key
        // yields an empty map, and the outer fallback covers a flow that emits nothing.
        return dataStore.data
            .map { prefs ->
                val json = prefs[mappingsKey] ?: return@map emptyMap<String, MediationNetworkMappingSerializable>()
                // The TypeToken keeps the generic value type, so entries decode as
                // MediationNetworkMappingSerializable instead of generic maps.
                gson.fromJson<Map<String, MediationNetworkMappingSerializable>>(
                    json,
                    object : TypeToken<Map<String, MediationNetworkMappingSerializable>>() {}.type
                )
            }
            .firstOrNull() ?: emptyMap()
    }

    private companion object {

        fun saveFailureMessage(e: Throwable): String {
            return "Failed to save mediation names mappings: $e"
        }

        fun logSavedMappings(json: String): String {
            return "Saved mediation names mappings to datastore. Content json is: $json"
        }

    }
}
