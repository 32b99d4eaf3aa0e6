/*
 * Holds the active API host and the ordered host list, backed by the config repository. The
 * current host comes from switches made in this run, else from a persisted value, else from a
 * built-in default. The list comes from hosts saved in this run, else from the repository, else
 * from DEFAULT_HOSTS. switchToNextHost rotates through the list and persists each choice.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors.hostswitch

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.runBlocking

internal class HostSwitcher constructor(val hostsRepository: HostSwitchConfig) {

    companion object {
        val DEFAULT_HOSTS = listOf(
            "https://api.x3m.biz",
            "https://api.weldedor.com"
        )
    }

    private val fallbackHosts: List<String> by lazy {
        hostsRepository.loadHosts() ?: DEFAULT_HOSTS
    }

    private val defaultHost: String by lazy {
        // Blocks the first caller's thread until the repository read finishes; later calls reuse
        // the cached value.
        runBlocking { hostsRepository.readCurrentHost() } ?: "https://api.x3m.biz"
    }

    @Volatile
    private var cachedHosts: MutableList<String>? = null

    @Volatile
    internal var currentHost: String? = null

    fun getCurrentHost(): String {
        return currentHost ?: defaultHost
    }

    fun getHosts(): List<String> {
        return cachedHosts ?: fallbackHosts
    }

    suspend fun switchToNextHost(failedHost: String) {
        // Only the exact current host string can trigger a switch, so repeated reports for a host
        // already switched away from do nothing.
        if (failedHost != getCurrentHost()) {
            XMediatorLogger.debug(Category.hostSwitch) { describeUnmatchedSwitch(failedHost, getCurrentHost()) }
            return
        }

        // Past the end of the list, go back to the first host
        val currentInTheList = getHosts().indexOf(failedHost)
        // An unlisted host gives index -1, so index 0 is used; with [h1, h2], failing h2 wraps to
        // h1. An empty list makes first() throw.
        val nextHost = getHosts().getOrElse(currentInTheList + 1) { getHosts().first() }

        XMediatorLogger.error(Category.hostSwitch) { describeSwitch(failedHost, nextHost) }

        currentHost = nextHost
        hostsRepository.saveHost(nextHost)
    }

    suspend fun saveHosts(hosts: MutableList<String>) {
        // Lists compare by content, so an identical list is skipped unless the cache is null or
        // empty.
        if (cachedHosts.isNullOrEmpty() || cachedHosts != hosts) {
            XMediatorLogger.info(Category.hostSwitch) { describeSavedHosts(hosts) }

            cachedHosts = hosts
            hostsRepository.saveHosts(hosts)
        }
    }

    private fun describeSwitch(failedHost: String, nextHost: String) =
        "Switching from $failedHost to $nextHost."

    private fun describeUnmatchedSwitch(host: String, currentHost: String) =
        "Attempted to switch with unmatching hosts to same host $host, $currentHost."

    private fun describeSavedHosts(hosts: MutableList<String>) =
        "Saving new hosts $hosts"
}
