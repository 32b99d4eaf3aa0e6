/*
 * Caches waterfall configurations per placement as Gson JSON in a preferences DataStore. A save
 * strips blocked instances and writes a WaterfallCacheDto under a key derived from the placement
 * id. It then records the placement in an in-memory list so that later saves for it are skipped. A
 * load turns the stored JSON back into a ConfigurationDto and returns null when the entry is
 * missing or unreadable. cleanCache and removeWaterfalls drop stored entries along with the
 * matching in-memory records.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import java.util.concurrent.CopyOnWriteArrayList

internal class DataStoreWaterfallCache(
    private val dataStore: SafeDataStore,
    private val blockList: ListState,
    private val placementId: String,
) : WaterfallCache {

    private val gson = Gson()
    /**
     * Lists the placements saved through this instance; it lives in memory only, so a new instance
     * saves again even when the store already holds an entry.
     */
    private val savedPlacements = CopyOnWriteArrayList<String>()

    override suspend fun saveWaterfall(placementId: String, config: ConfigurationDto) {
        if (savedPlacements.contains(placementId)) {
            XMediatorLogger.info(WaterfallCacheTags.waterfallCacheTag) {
                "PlacementId: $placementId already saved"
            }
            return
        }

        // Instances whose name is in blockList at save time are left out of the JSON, so a later
        // load lacks them even if they have since been unblocked.
        val serializedWaterfall = gson.toJson(
            WaterfallCacheDto(
                config.waterfallId,
                config.elements,
                config.metadata,
                config.waterfallConfig?.threshold,
                config.waterfallConfig?.timeout,
                config.waterfallInstances.filterNot { it.name in blockList.items },
                config.adNetworkDtos,
            ),
        )
        XMediatorLogger.info(WaterfallCacheTags.waterfallCacheTag) { "Serialized waterfall: $serializedWaterfall" }
        saveSerializedWaterfall(placementId, serializedWaterfall)
        // Recorded after the save call returns; that call catches write errors, so a failed write
        // still marks the placement as saved.
        savedPlacements.add(placementId)
        XMediatorLogger.info(WaterfallCacheTags.waterfallCacheTag) { "Save placementId: $placementId" }
    }

    override suspend fun loadWaterfall(
        placementId: String,
    ): ConfigurationDto? {
        // A missing key returns null without logging; only parse failures below are logged.
        val serializedWaterfall = getSerializedWaterfall(placementId) ?: return null
        return try {
            serializedWaterfall.toWaterfall()
        } catch (e: Exception) {
            XMediatorLogger.error(WaterfallCacheTags.waterfallCacheTag) {
                "An error occurred deserializing cached waterfall for placementId: $placementId"
            }
            null
        }
    }

    override suspend fun cleanCache() {
        XMediatorLogger.info(WaterfallCacheTags.waterfallCacheTag) { "Cache to clean" }
        // Clears every preference in this store, not only waterfall keys, and then forgets all
        // saved placements.
        dataStore.edit { it.clear() }
        savedPlacements.clear()
    }

    override suspend fun removeWaterfalls(placementIds: Set<String>) {
        try {
            // The suffix is built from the constructor's placementId. Example: with it set to "A"
            // and placementIds {"B"}, key "B:A" stays, "C:A" is removed and "C:X" is left alone.
            val suffix = ":$placementId"
            val keysToRemove = mutableSetOf<String>()

            dataStore.edit { prefs ->
                prefs.asMap().forEach { (key, _) ->
                    when {
                        !key.name.endsWith(suffix) -> return@forEach
                        key.name.dropLast(suffix.length) in placementIds -> return@forEach
                        else -> {
                            prefs.remove(key)
                            // These names are collected only for the log message below.
                            keysToRemove.add(key.name)
                        }
                    }
                }
            }

            // Keeps in-memory records only for ids in placementIds, whichever keys were actually
            // removed.
            savedPlacements.removeAll { it !in placementIds }
            if (keysToRemove.isNotEmpty()) {
                XMediatorLogger.info(WaterfallCacheTags.waterfallCacheTag) {
                    "Removed cached waterfalls for placements: $keysToRemove"
                }
            }
        } catch (e: Exception) {
            XMediatorLogger.error(WaterfallCacheTags.waterfallCacheTag) { "An error occurred while pruning waterfall cache" }
            XMediatorLogger.debug(WaterfallCacheTags.waterfallCacheTag) { "exception: $e" }
        }
    }

    private suspend fun saveSerializedWaterfall(placementId: String, serializedWaterfall: String) {
        try {
            dataStore.edit { preferences ->
                preferences[placementId.toPreferencesKey<String>()] = serializedWaterfall
            }
        } catch (e: Exception) {
            XMediatorLogger.error(WaterfallCacheTags.waterfallCacheTag) { "An error occurred while saving waterfall in cache" }
            XMediatorLogger.debug(WaterfallCacheTags.waterfallCacheTag) { "exception: $e" }
        }
    }

    private fun String.toWaterfall(): ConfigurationDto? = gson.fromJson(this, WaterfallCacheDto::class.java).toWaterfall()

    private suspend fun getSerializedWaterfall(placementId: String): String? {
        // Takes only the first emission, a snapshot of current data; a flow that completes empty
        // yields null.
        return dataStore.dataFlow
            .map { preferences -> preferences[placementId.toPreferencesKey<String>()] }
            .firstOrNull()
    }

    companion object {
        /**
         * Builds a ConfidenceDto only when both threshold and timeout were cached; for example,
         * threshold 0.5 with timeout null gives a null confidence. The last five arguments are
         * fixed constants and are not read from the cache.
         */
        private fun WaterfallCacheDto.toWaterfall(): ConfigurationDto = ConfigurationDto(
            waterfallId,
            elements,
            metadata,
            if (threshold != null && timeout != null) {
                ConfidenceDto(threshold!!, timeout!!)
            } else {
                null
            },
            waterfallInstances,
            adNetworkDtos,
            null,
            false,
            "cb",
            null,
            null,
        )
    }
}
