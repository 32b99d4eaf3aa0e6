/*
 * Saves and reloads mediation network mappings as a single Gson JSON string under one preferences
 * key. saveMappings turns each MediationNetworkMapping into its serializable form, encodes the
 * whole map and writes it in one edit. loadMappings reads one preferences snapshot, decodes the
 * same JSON and converts each entry back. Both go through SafeDataStore, so a failed read shows up
 * as empty preferences, and loadMappings then returns an empty map.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingSerializable
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class MediationNamesStore(
    private val dataStore: SafeDataStore,
    private val gson: Gson,
) {
    /**
     * Every save replaces the whole JSON under this key, so entries left out of a later save are
     * lost rather than merged.
     */
    private val mappingsKey = stringPreferencesKey("mediation_network_mappings")

    /**
     * An exception while serializing or editing is logged and swallowed, so callers never see it.
     * Cancellation and fatal errors still propagate.
     */
    suspend fun saveMappings(mappings: Map<String, MediationNetworkMapping>) {
        try {
            val serializable =
                mappings.mapValues { (_, mapping) ->
                    MediationNetworkMappingSerializable(
                        name = mapping.name,
                        networks = mapping.networks,
                    )
                }
            // Gson writes the map as one JSON object keyed by the map's string keys.
            val json = gson.toJson(serializable)
            dataStore.edit { preferences ->
                preferences[mappingsKey] = json
            }
            XMediatorLogger.debug(Category.mediationMappings) { savedMappingsMessage(json) }
        } catch (e: CancellationException) {
            // This catch must stay before the generic one, because CancellationException is an
            // Exception and would otherwise be swallowed, which breaks coroutine cancellation.
            throw e
        } catch (e: Exception) {
            XMediatorLogger.warning(Category.mediationMappings) { saveFailedMessage(e) }
        }
    }

    /**
     * Only the first emission is taken, so this returns the current stored value once and does not
     * watch for changes. A missing key gives emptyMap().
     */
    suspend fun loadMappings(): Map<String, MediationNetworkMapping> {
        return dataStore.data
            .map { preferences ->
                preferences[mappingsKey]?.let { json ->
                    val type = object : TypeToken<Map<String, MediationNetworkMappingSerializable>>() {}.type
                    // The TypeToken keeps the generic map type, so Gson builds
                    // MediationNetworkMappingSerializable values instead of untyped maps.
                    val serializableMap: Map<String, MediationNetworkMappingSerializable> = gson.fromJson(json, type)
                    serializableMap.mapValues { (_, serializable) ->
                        MediationNetworkMapping(
                            name = serializable.name,
                            networks = serializable.networks,
                        )
                    }
                }
            }.firstOrNull() ?: emptyMap()
    }

    companion object {
        private fun savedMappingsMessage(json: String): String =
            "Saved mediation names mappings to datastore. Content json is: $json"

        private fun saveFailedMessage(e: Throwable): String = "Failed to save mediation names mappings: $e"
    }
}
