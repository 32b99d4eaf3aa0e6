/*
 * Reads the Play Billing country code and keeps it in a cache. fetchCountryCode returns the cached
 * value at once when it is set. Otherwise it checks the connector's state by reflection and then,
 * under a mutex, suspends on a billing config request. If the client is not ready, the request is
 * queued and a connection is started. Success, failure and timeout all fill the cache, with an
 * empty string meaning no code. The connection is then ended.
 */
package com.braviria.internal

import com.android.billingclient.api.BillingClient

import android.content.Context
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.suspendCancellableCoroutine

internal class BillingCountryCodeProvider(context: Context) {

    var cachedCountryCode: String? = null
        private set

    private val mutex = Mutex()
    /**
     * Null when creating the connector throws. In that case every later fetch returns the cache,
     * which stays null.
     */
    private val billingClient =
        try {
            BillingConnector(context)
        } catch (e: Exception) {
            ErrorReporter.CORE.report {
                connectionErrorMessage(e)
            }
            null
        }

    suspend fun fetchCountryCode(): String? {
        cachedCountryCode?.let { return it }
        if (!isConnected(billingClient)) return cachedCountryCode
        // Checked again while holding the lock, another caller may have finished meanwhile.
        return mutex.withLock {
            cachedCountryCode?.let { return it }
            val client = billingClient
            if (!isConnected(client) || client == null) return cachedCountryCode
            try {
                // Waits at most 5000 ms. A timeout throws and is reported, and an empty string is
                // cached so later calls do not retry.
                val countryCode = withTimeout(5_000) {
                    awaitCountryCode(client)
                }
                cachedCountryCode = countryCode ?: ""
            } catch (e: Exception) {
                ErrorReporter.CORE.report {
                    countryCodeErrorMessage(e)
                }
                cachedCountryCode = ""
            } finally {
                // Runs after both success and failure, so the request's connection is always
                // closed. Any error from closing is swallowed by runCatching.
                endConnection(client)
            }
            cachedCountryCode
        }
    }

    private fun isConnected(connector: BillingConnector?): Boolean {
        if (connector == null) {
            return false
        }
        // Response codes 2 and 3 are treated as not connected.
        if (connector.responseCode == 2 ||
            connector.responseCode == 3
        ) {
            return false
        }
        // getConnectionState is called by reflection, and any state other than CLOSED counts as
        // connected.
        val callResult = BillingClient::class.java
            .getMethod("getConnectionState")
            .invoke(connector.billingClient) as Int
        return ConnectionState.byValue[callResult] != ConnectionState.CLOSED
    }

    private suspend fun awaitCountryCode(
        client: BillingConnector,
    ): String? =
        suspendCancellableCoroutine<CallbackResult?> { continuation ->
            val task = BillingConfigFetcher(client, continuation)
            if (BillingClient::class.java
                    .getMethod("isReady")
                    .invoke(client.billingClient) as Boolean
            ) {
                task.run()
            } else {
                // When the client is not ready, the fetcher is added to the connector's shared
                // pending list while holding that list's lock. The connection is started only
                // after this.
                synchronized(client.pendingTasks) {
                    client.pendingTasks.add(task)
                }
                client.startConnection()
            }
        }?.billingConfig?.countryCode

    private fun endConnection(client: BillingConnector) {
        runCatching {
            BillingClient::class.java
                .getMethod("endConnection")
                .invoke(client.billingClient)
        }
    }

    private fun connectionErrorMessage(
        e: Exception,
    ) = "Couldn't create google billing: $e"

    private fun countryCodeErrorMessage(
        e: Exception,
    ) = "Couldn't request google billing country code: ${e.stackTraceToString()}"
}
