/*
 * Turns each preferences snapshot into a map of mediation network mappings and passes it to a
 * downstream collector. emit reads the JSON string stored under the converter's mappings key and
 * parses it with the converter's Gson into serializable entries. It then rebuilds each entry as a
 * MediationNetworkMapping with the same name and networks.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingSerializable
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import androidx.datastore.preferences.core.Preferences
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.FlowCollector

internal class MappingJsonCollector(
    private val downstream: FlowCollector<Map<String, MediationNetworkMapping>?>,
    private val converter: MediationNamesStore
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val mappings = try {
            // A missing key is parsed as "{}", so downstream gets an empty map rather than
            // nothing.
            val raw = value[converter.mappingsKey] ?: "{}"
            val safeMap = converter.gson.fromJson<Map<String, MediationNetworkMappingSerializable>>(
                raw,
                object : TypeToken<Map<String, MediationNetworkMappingSerializable>>() {}.type
            )
            val mappingsMap: Map<String, MediationNetworkMapping> = safeMap.mapValues {
                MediationNetworkMapping(
                    it.value.name,
                    it.value.networks
                )
            }
            XMediatorLogger.debug(Category.mappingStore, MappingsLogMessage(mappingsMap))
            mappingsMap
        } catch (e: Throwable) {
            XMediatorLogger.warning(Category.mappingStore, MappingLoadErrorMessage(e))
            null
        }

        // Any failure while reading, parsing or mapping is logged and that snapshot is dropped, so
        // this collector only ever emits non-null maps.
        mappings?.let { downstream.emit(it) }
    }
}
