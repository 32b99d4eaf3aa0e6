/*
 * Keeps a host list and a current host in a preferences data store, with the list encoded as one
 * JSON string. Reads block the calling thread until the store's first snapshot arrives, then
 * decode the JSON back into a list. Writes are suspend functions that encode and store the value.
 * Every failure is logged and swallowed, so callers get null from a read and nothing from a write.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class HostRepositoryImpl(
    private val dataStore: SafeDataStore
) : HostRepository {

    private val gson = Gson()

    override fun getHosts(): List<String>? {

        // first() takes only the current snapshot, not later updates, and runBlocking holds the
        // caller until that snapshot is available.
        val hosts = runBlocking {
            val preferences = this@HostRepositoryImpl.dataStore.data.first()

            val result = preferences[savedHostsKey]
            result
        }

        // A missing entry means no list was ever saved and is reported as null, while a saved "[]"
        // decodes to an empty list.
        if (hosts == null) {
            return null
        }

        // The anonymous TypeToken subclass keeps the generic List<String> type available to Gson
        // at runtime.
        val listType = object : TypeToken<List<String>>() {}.type

        // Malformed JSON is logged and yields null instead of throwing to the caller.
        val list = try {
            val gson = this.gson

            gson.fromJson<Any>(hosts.toString(), listType) as List<String>?
        } catch (exception: Exception) {

            XMediatorLogger.error(Category.hosts) {
                retrieveErrorMessage()
            }
            null
        }

        XMediatorLogger.debug(Category.hosts) {
            describeHosts(list)
        }

        return list
    }

    override suspend fun saveHosts(hosts: ArrayList<String>) {
        try {
            this.dataStore.edit { prefs ->

                val json = this.gson.toJson(hosts)

                // The whole list is rewritten as one JSON string, such as ["a","b"], replacing any
                // earlier list.
                prefs[savedHostsKey] = json
            }
        } catch (exception: Exception) {

            XMediatorLogger.error(Category.hostStorage) {
                saveHostsErrorMessage()
            }
            XMediatorLogger.debug(Category.hostStorage) {
                saveExceptionMessage(exception)
            }
        }
    }

    override suspend fun saveCurrentHost(host: String) {
        try {
            this.dataStore.edit { prefs ->
                prefs[currentHostKey] = host
            }
        } catch (exception: Exception) {
            XMediatorLogger.error(Category.hostStorage) {
                saveCurrentHostErrorMessage()
            }
            XMediatorLogger.debug(Category.hostStorage) {
                saveExceptionMessage(exception)
            }
        }
    }

    private companion object {
        val savedHostsKey: Preferences.Key<String> = stringPreferencesKey("x3m_saved_hosts")
        val currentHostKey: Preferences.Key<String> = stringPreferencesKey("x3m_current_host")

        fun describeHosts(hosts: List<String>?): String = "get all hosts: $hosts"

        fun retrieveErrorMessage(): String = "An error occurred while retreiving hosts"

        fun saveExceptionMessage(exception: Exception): String = "exception: $exception"

        fun saveHostsErrorMessage(): String = "An error occurred while saving hosts in repository"

        fun saveCurrentHostErrorMessage(): String = "An error occurred while saving current host in repository"
    }
}
