/*
 * Declares four preferences DataStores on Context, each backed by its own named file, plus a
 * helper that wraps the general store in SafeDataStore. All four use the same corruption policy.
 * If a file cannot be read because it is corrupt, the handler logs an error under the data store
 * category and replaces the contents with empty preferences. The stored values are lost, but the
 * read does not fail. The preferencesDataStore delegate keeps a single instance per name within
 * the process. The file names must stay distinct, because two active stores on the same file
 * conflict.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import android.content.ContextWrapper
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

val Context.rawXMediatorDataStore by preferencesDataStore(
    name = "xmediator_datastore",
    corruptionHandler = ReplaceFileCorruptionHandler(
        produceNewData = {
            XMediatorLogger.error(Category.dataStore) {
                "Preference xmediator_datastore corrupted, replace with empty preferences. Error: ${it.message}"
            }
            emptyPreferences()
        },
    ),
)

val Context.rawWaterfallDataStore by preferencesDataStore(
    name = "xmediator_waterfall_datastore",
    corruptionHandler = ReplaceFileCorruptionHandler(
        produceNewData = {
            XMediatorLogger.error(Category.dataStore) {
                "Preference xmediator_waterfall_datastore corrupted, replace with empty preferences. Error: ${it.message}"
            }
            emptyPreferences()
        },
    ),
)

val Context.rawCdnFallbackDataStore by preferencesDataStore(
    name = "xmediator_cdn_fallback_datastore",
    corruptionHandler = ReplaceFileCorruptionHandler(
        produceNewData = {
            XMediatorLogger.error(Category.dataStore) {
                "Preference xmediator_cdn_fallback_datastore corrupted, replace with empty preferences. Error: ${it.message}"
            }
            emptyPreferences()
        },
    ),
)

val Context.rawInitFallbackDataStore by preferencesDataStore(
    name = "xmediator_init_fallback_datastore",
    corruptionHandler = ReplaceFileCorruptionHandler(
        produceNewData = {
            XMediatorLogger.error(Category.dataStore) {
                "Preference xmediator_init_fallback_datastore corrupted, replace with empty preferences. Error: ${it.message}"
            }
            emptyPreferences()
        },
    ),
)

/**
 * Wraps only the general xmediator_datastore store; the other three stores are not wrapped by this
 * helper.
 */
fun ContextWrapper.createPreferencesStore(): SafeDataStore = SafeDataStore(dataStore = this.rawXMediatorDataStore)
