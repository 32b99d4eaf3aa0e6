/*
 * Keeps the current mediation name mapping in mediationNameMap and mirrors it to a
 * MediationNamesStore. updateMappings logs the map, replaces the in-memory copy and persists it
 * only while the cache toggle is on. loadMappings reads the stored map back into memory and logs
 * it.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class MediationNetworkMappingService(
    private val gateway: MediationNamesStore
) {
    suspend fun updateMappings(mappings: Map<String, String>) {
        XMediatorLogger.debug(tag = MediationMappingLogTags.tag) {
            updateMappingsMessage(mappings)
        }
        // The map is replaced before the save, so the in-memory copy is updated even when
        // persistence is off or the save throws.
        mediationNameMap = mappings
        if (XMediatorToggles.mediationNameMappingsCacheEnabled) {
            gateway.saveMappings(mappings)
        }
    }

    suspend fun loadMappings() {
        val mappings = gateway.loadMappings()
        mediationNameMap = mappings
        XMediatorLogger.debug(tag = MediationMappingLogTags.tag) {
            // mapValues with toString turns each value into a String to fit the message helper's
            // parameter type.
            restoreMappingsMessage(mappings.mapValues { it.value.toString() })
        }
    }

    companion object {
        internal fun updateMappingsMessage(mappings: Map<String, String>): String {
            return "MediationNetworkMappingService#updateMappings: $mappings"
        }

        internal fun restoreMappingsMessage(mappings: Map<String, String>): String {
            return "MediationNetworkMappingService#restoreMappings: $mappings"
        }
    }
}
