/*
 * Keeps mediation network mappings in the in-memory `MediationNamesCache` and, optionally, in a
 * datastore-backed store. Updating always replaces the memory copy and persists only when the
 * cache toggle is on. Restoring reads the store and replaces the memory copy wholesale,
 * overwriting anything set before. Cleaning empties both copies.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.domain.initialization.utils.initialization
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationNetwork
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger as Logger

class MediationNetworkMappingService(
    private val dataStoreRepository: MediationNetworkMappingStore
) {

    suspend fun updateMappings(mappings: Map<String, InitializationNetwork>) {
        Logger.debug(Category.initialization) { updateMappingsLogMessage(mappings) }
        // Memory is set before the toggle check, so it is updated even when persistence is
        // disabled.
        MediationNamesCache.mappings = mappings

        if (XMediatorToggles.mediationNameMappingsCacheEnabled) {
            dataStoreRepository.saveMappings(mappings)
        }
    }

    suspend fun restoreMappings() {
        // Each stored entry is rebuilt from its name and networks only, keeping the keys. An empty
        // store leaves the cache as an empty map.
        val mappings = dataStoreRepository.restoreMappings().mapValues { (_, stored) ->
            InitializationNetwork(stored.name, stored.networks)
        }
        MediationNamesCache.mappings = mappings
        Logger.debug(Category.initialization) { restoreMappingsLogMessage(mappings) }
    }

    suspend fun cleanAll() {
        Logger.debug(Category.initialization, ::cleanAllLogMessage)
        MediationNamesCache.mappings = emptyMap()
        // Clears every preference in that data store, not only the mapping keys.
        dataStoreRepository.dataStore.edit { it.clear() }
    }

    companion object {
        internal fun updateMappingsLogMessage(mappings: Map<String, *>) =
            "MediationNetworkMappingService#updateMappings: $mappings"

        internal fun restoreMappingsLogMessage(mappings: Map<String, *>) =
            "MediationNetworkMappingService#restoreMappings: $mappings"

        internal fun cleanAllLogMessage() =
            "MediationNetworkMappingService#cleanAll"
    }
}
