/*
 * Stores one waterfall response per placement id as a JSON string in a preferences DataStore and
 * rebuilds a reduced response from it on read. save drops prebid partner instances and packs the
 * rest into a CachedWaterfallDto. It writes that DTO under a key equal to the placement id and
 * records the id in memory, so later saves for that id through this object are skipped. get reads
 * the current snapshot through PreferenceFlow and maps the JSON back, while clean wipes the whole
 * store.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.waterfall.actions.WaterfallDataSource
import com.drabenex.xmediator.core.infrastructure.dto.ConfidenceDTO
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.infrastructure.repositories.PrebidPartnerRepository
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import kotlinx.coroutines.flow.first

internal class DataStoreWaterfallCache(
    private val dataStore: DataStore<Preferences>,
    private val prebidPartnersRepository: PrebidPartnerRepository
) : WaterfallDataSource {

    private val gson = Gson()
    /**
     * Holds only ids saved through this instance. It is not loaded from the DataStore and not
     * emptied by clean, so the skip in save only reflects this object's own saves.
     */
    private val savedPlacementIds = mutableListOf<String>()

    override suspend fun save(placementId: String, waterfall: WaterfallResponse) {
        // The first save for a placement wins: a repeat call returns before any filtering or
        // writing, even if the new waterfall differs.
        if (savedPlacementIds.contains(placementId)) {
            XMediatorLogger.info(Category.waterfallCache) { alreadySavedMessage(placementId) }
            return
        }
        // Instances of prebid partners are left out of the cache
        val filteredInstances = waterfall.instances.filter { !prebidPartnersRepository.getPartners().contains(it.partnerId) }
        // When request caching is off, a "cached_waterfall" = true entry is added to any existing
        // notifyParams; a null map becomes just that entry. Otherwise the params are stored
        // unchanged. A null confidence stores both of its fields as null.
        val cachedWaterfallDTO = waterfall.run {
            CachedWaterfallDto(
                waterfallId = waterfallId,
                autoRefresh = autoRefresh,
                autoLoadDelay = autoLoadDelay,
                confidenceThreshold = confidence?.threshold,
                confidenceTimeout = confidence?.timeout,
                instances = filteredInstances,
                notifyParams = if (XMediatorToggles.requestsCachingEnabled.not()) {
                    (notifyParams ?: emptyMap()) + mapOf(
                        "cached_waterfall" to true
                    )
                } else {
                    notifyParams ?: emptyMap()
                }
            )
        }
        val waterfallJsonString = gson.toJson(cachedWaterfallDTO)
        XMediatorLogger.info(Category.waterfallCache) { serializedWaterfallMessage(waterfallJsonString) }
        // Write failures are logged inside editDataStore and not rethrown, so save still finishes
        // and records the id.
        editDataStore(placementId, waterfallJsonString)
        savedPlacementIds.add(placementId)
        XMediatorLogger.info(Category.waterfallCache) { savePlacementMessage(placementId) }
    }

    private suspend fun editDataStore(placementId: String, waterfallJsonString: String) {
        try {
            dataStore.edit {
                // The raw placement id is the key, so a later write for the same id replaces the
                // earlier entry.
                it[stringPreferencesKey(placementId)] = waterfallJsonString
            }
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.waterfallCache) { saveErrorMessage() }
            XMediatorLogger.debug(Category.waterfallCache) { exceptionMessage(exception) }
        }
    }

    override suspend fun clean() {
        XMediatorLogger.info(Category.waterfallCache) { cleanMessage() }
        // Removes every key in this DataStore, not only the entries written by save; exceptions
        // from edit reach the caller.
        dataStore.edit {
            it.clear()
        }
    }

    override suspend fun get(placementId: String): WaterfallResponse? {
        val cachedContent =
            PreferenceFlow(dataStore.data, placementId).first() ?: return null
        // Malformed JSON or a mapping failure is logged and treated as a cache miss.
        return try {
            gson.fromJson(cachedContent, CachedWaterfallDto::class.java).toCachedWaterfall()
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.waterfallCache) { deserializeErrorMessage(placementId) }
            null
        }
    }

    private fun CachedWaterfallDto.toCachedWaterfall(): WaterfallResponse {
        val timeout = confidenceTimeout
        val threshold = confidenceThreshold
        // Confidence is rebuilt only if both timeout and threshold were stored. Fast impression
        // instances and the next phase are never cached, so they come back null.
        return WaterfallResponse(
            waterfallId = waterfallId,
            autoRefresh = autoRefresh,
            autoLoadDelay = autoLoadDelay,
            confidence = if (timeout != null && threshold != null) {
                // Arguments go timeout first, then threshold, matching the fields filled from
                // confidence in save.
                ConfidenceDTO(timeout, threshold)
            } else {
                null
            },
            instances = instances,
            notifyParams = notifyParams,
            fastImpressionInstances = null,
            nextPhase = null,
            sbic = null,
            cacheReason = "cb"
        )
    }

    /**
     * These builders are called only inside the logger lambdas above.
     */
    companion object {
        private fun cleanMessage(): String = "Cache to clean"
        private fun serializedWaterfallMessage(waterfallJsonString: String): String = "Serialized waterfall: $waterfallJsonString"
        private fun savePlacementMessage(placementId: String): String = "Save placementId: $placementId"
        private fun deserializeErrorMessage(placementId: String): String = "An error occurred deserializing cached waterfall for placementId: $placementId"
        private fun alreadySavedMessage(placementId: String): String = "PlacementId: $placementId already saved"
        private fun saveErrorMessage(): String = "An error occurred while saving waterfall in cache"
        private fun exceptionMessage(exception: Exception): String = "exception: $exception"
    }
}
