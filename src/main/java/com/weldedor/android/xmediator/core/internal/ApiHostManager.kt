/*
 * Holds the API base URL and rotates it through a host list. currentBaseUrl prefers the host
 * switched to in this session, then the stored current host, then a fixed default. switchHost
 * moves to the next entry of the saved, stored or default list and persists that choice. Volatile
 * fields keep updates visible across threads.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class ApiHostManager(
    private val hostStorage: HostStorage
) : ApiHostProvider {

    @Volatile
    private var currentHost: String? = null
    @Volatile
    private var hosts: ArrayList<String>? = null

    private val hostListLazy =
        kotlin.lazy { hostStorage.getHosts() ?: defaultHostList }

    /**
     * Blocks the calling thread, on first read only.
     */
    private val defaultUrlLazy = kotlin.lazy {
        runBlocking { hostStorage.getCurrentHost() } ?: "https://api.primary.example"
    }

    override fun currentBaseUrl(): String {
        return currentHost ?: defaultUrlLazy.value
    }

    suspend fun saveHosts(list: ArrayList<String>) {
        // Skips the storage write when the same list is already held.
        if (hosts.isNullOrEmpty() || hosts != list) {
            XMediatorLogger.info(LOG_CATEGORY) { "Saving new hosts $list" }
            hosts = list
            hostStorage.saveHosts(list)
        }
    }

    suspend fun switchHost(host: String) {
        val headOld = currentBaseUrl()
        val old = parseHost(headOld)
        val current = parseHost(host)

        // Compares host parts only; a host that differs from the current one leaves the state
        // unchanged.
        if (current != old) {
            XMediatorLogger.debug(LOG_CATEGORY) {
                "Attempted to switch with unmatching hosts to same host $host, $headOld."
            }
            return
        }

        val localHosts = hosts ?: hostListLazy.value

        // A current host missing from the list gives -1, so the switch lands on index 0; from the
        // last of three hosts, index 3 wraps to the first.
        val oldIndex = localHosts.indexOfFirst { parseHost(it) == old }
        var newIndex = oldIndex + 1

        // Wraps around to the first host after the last one.
        val newHost = if (newIndex >= localHosts.size) {
            (hosts ?: hostListLazy.value).first()
        } else {
            localHosts[newIndex]
        }

        XMediatorLogger.error(LOG_CATEGORY) { "Switching from $host to $newHost." }
        currentHost = newHost
        hostStorage.saveCurrentHost(newHost)
    }

    // Host part of the URL, or the value itself when it is not a valid URL.
    private fun parseHost(value: String): String {
        return value.toHttpUrlOrNull()?.host ?: value
    }

    companion object {
        val defaultHostList = listOf(
            "https://api.primary.example",
            "https://api.secondary.example",
            "https://api.tertiary.example"
        )
    }
}
