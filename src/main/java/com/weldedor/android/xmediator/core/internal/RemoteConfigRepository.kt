/*
 * Stores the whole remote config as one JSON string under a single DataStore preference and reads
 * single entries back from it. Each saveConfig call replaces the stored string. getConfigValue
 * reads the current snapshot, picks one top-level key and converts it to the requested class.
 * Errors while writing or parsing are logged rather than thrown.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Repository = source of truth for remote config, based on DataStore.
 */
internal class RemoteConfigRepository(
    private val dataStore: SafeDataStore
) : RemoteConfigSource {

    private val gson = Gson()

    override suspend fun saveConfig(newConfig: Map<String, Any?>) {
        try {
            dataStore.edit {
                it[REMOTE_CONFIG_KEY] = gson.toJson(newConfig)
            }
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.remoteConfig) {
                "An error occurred while saving remote config in repository"
            }
            XMediatorLogger.debug(Category.remoteConfig) {
                "exception: $exception"
            }
        }
    }

    override suspend fun <T> getConfigValue(key: String, clazz: Class<T>): T? {
        // Returns null when no config has been saved yet.
        val rawConfig = dataStore.dataFlow.map { it[REMOTE_CONFIG_KEY] }.first() ?: return null

        return try {
            // The config is parsed as a plain Map, and the chosen entry is re-serialized and
            // parsed into clazz. For example, {"a":{"x":1}} with key "a" builds clazz from
            // {"x":1}, and a missing key yields null.
            val jsonObject = gson.fromJson(rawConfig, Map::class.java)
            val knownConfigJsonObject = gson.toJson(jsonObject[key])
            gson.fromJson(knownConfigJsonObject, clazz)
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.remoteConfig) {
                "An error occurred while retreiving config $key"
            }
            XMediatorLogger.debug(Category.remoteConfig) {
                "exception: $exception"
            }
            null
        }
    }

    companion object {
        val REMOTE_CONFIG_KEY = stringPreferencesKey("remoteConfig")
    }
}
