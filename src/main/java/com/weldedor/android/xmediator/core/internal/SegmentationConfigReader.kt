/*
 * Loads the segmentation session configuration stored as JSON in a preferences store and converts
 * it to its domain form through a Gson DTO.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

internal class SegmentationConfigReader(
    private val dataStore: SafeDataStore,
    private val gson: Gson,
) : SegmentationConfigSource {

    /**
     * Reads the stored [SegmentationSessionConfiguration] from the data store.
     *
     * If no persisted config exists or parsing fails, returns [SegmentationSessionConfiguration.DEFAULT].
     */
    suspend fun readConfig(): SegmentationSessionConfiguration {
        XMediatorLogger.debug(SegmentationConfigTags.segmentationConfigTag) {
            "Reading configuration..."
        }
        // Only the first emission is read, so this returns a snapshot and does not follow later
        // changes; a missing key gives null and falls through to DEFAULT.
        return dataStore.dataFlow
            .map { it[CONFIG_KEY] }
            .firstOrNull()
            ?.let { json ->
                try {
                    gson.fromJson(json, SegmentationSessionConfigurationDto::class.java).toDomain()
                } catch (e: Exception) {
                    XMediatorLogger.warning(SegmentationConfigTags.segmentationConfigTag) {
                        "Could not read configuration: $e"
                    }
                    null
                }
            }
            ?: SegmentationSessionConfiguration.DEFAULT
    }

    private companion object {
        val CONFIG_KEY = stringPreferencesKey("x3m_segmentation_session_config")
    }
}
