/*
 * Stores the session parameters as one JSON string under a single preferences key and later reads
 * the circuit-breaker section back out of it. Saving suspends inside a DataStore edit, while both
 * readers block for the current snapshot, parse it into a generic map and look up
 * "circuit_breaker". Failures are logged, not thrown, and readers then report false or null.
 */
package com.drabenex.xmediator.core.infrastructure.datastore

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.domain.initialization.InitializationRepository
import com.drabenex.xmediator.core.infrastructure.dto.CircuitBreakerConfigDto
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking

class DataStoreRemoteConfigRepository(private val dataStore: DataStore<Preferences>) :
    InitializationRepository {

    private val gson = Gson()

    /**
     * Replaces the whole stored config on every call; a failed write is logged and swallowed,
     * leaving the previous value.
     */
    override suspend fun saveRemoteConfig(sessionParams: Map<String, Any?>) {
        try {
            dataStore.edit { preferences ->
                preferences[REMOTE_CONFIG_KEY] = gson.toJson(sessionParams)
            }
        } catch (ex: Exception) {
            XMediatorLogger.error(Category.dataStore) { saveErrorMessage() }
            XMediatorLogger.debug(Category.dataStore) { exceptionMessage(ex) }
        }
    }

    override fun hasCircuitBreakerConfig(): Boolean {
        // Blocks the caller until the first preferences snapshot arrives; an unsaved key returns
        // false without parsing.
        val json = runBlocking {
            dataStore.data.map { it[REMOTE_CONFIG_KEY] }.first()
        } ?: return false

        return try {
            // Gson reads into a raw Map, so nested objects become maps and numbers doubles.
            val dataMap = gson.fromJson(json, Map::class.java)
            dataMap.keys.contains("circuit_breaker")
        } catch (ex: Exception) {
            XMediatorLogger.error(Category.dataStore) { retrieveConfigErrorMessage("circuit_breaker") }
            false
        }
    }

    override fun getCircuitBreakerConfig(): CircuitBreakerConfigDto? {
        val json = runBlocking {
            dataStore.data.map { it[REMOTE_CONFIG_KEY] }.first()
        } ?: return null

        return try {
            val dataMap = gson.fromJson(json, Map::class.java)
            // Re-serializing just this subtree lets Gson bind it to the typed DTO; an absent entry
            // becomes JSON null, giving null.
            val circuitBreakerJson = gson.toJson(dataMap!!["circuit_breaker"])
            gson.fromJson(circuitBreakerJson, CircuitBreakerConfigDto::class.java)
        } catch (ex: Exception) {
            XMediatorLogger.error(Category.dataStore) { configRetrieveErrorMessage("circuit_breaker") }
            null
        }
    }

    companion object {
        /**
         * Shared by the writer and both readers.
         */
        private val REMOTE_CONFIG_KEY = stringPreferencesKey("remoteConfig")
        private fun retrieveConfigErrorMessage(id: String) =
            "An error occurred while retreiving config $id"

        private fun configRetrieveErrorMessage(id: String) =
            "An error occurred while retreiving config $id"

        private fun saveErrorMessage() =
            "An error occurred while saving remote config in repository"

        private fun exceptionMessage(ex: Exception) = "exception: $ex"
    }
}
