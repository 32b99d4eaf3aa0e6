package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

/**
 * Keeps the host list the server sends and the host requests currently go to, across starts.
 * Until one is stored, the current host is the one HostSupplier gives.
 */
internal class HostSwitchConfig(private val dataStore: DataStore<Preferences>) {

    /**
     * The stored host list, or null when none was stored yet. Blocks until the store is read.
     */
    fun loadHosts(): List<String>? = runBlocking {
        dataStore.data.first()[hostsKey]?.split(",")?.filter { it.isNotEmpty() }
    }

    suspend fun readCurrentHost(): String? =
        dataStore.data.first()[currentHostKey] ?: HostSupplier.host.removeSuffix("/")

    suspend fun saveHost(host: String) {
        dataStore.edit { it[currentHostKey] = host }
        XMediatorLogger.debug(Category.hostSwitch) { switchedHostMessage(host) }
    }

    suspend fun saveHosts(hosts: List<String>) {
        dataStore.edit { it[hostsKey] = hosts.joinToString(",") }
    }

    private companion object {
        val hostsKey = stringPreferencesKey("x3m_saved_hosts")
        val currentHostKey = stringPreferencesKey("x3m_current_host")

        fun switchedHostMessage(host: String) = "Current host saved: $host"
    }
}
