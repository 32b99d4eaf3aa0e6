/*
 * Tracks the device's connection types by registering a default network callback with
 * ConnectivityManager, and getStatus serves the current map. initialize must run first: it sets
 * the manager and then flips an atomic flag, so only one of several concurrent calls registers.
 * close flips the flag back and unregisters, which lets a later initialize register again. Until
 * the map is replaced, it holds a single connection-type entry with the value UNAVAILABLE.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Current connection types provider.
 */
internal class NetworkStatusProvider : MemoryMonitor {

    companion object {
        private fun createNetworkCallback(provider: NetworkStatusProvider) = NetworkStateCallback(
            provider,
            listener = InfoMapUpdater(provider)
        )

        private fun initializeFailureMessage(
            failure: Throwable
        ) = "NetworkProviderService.initialize: Failed to register default network callback (${failure.message})"
    }

    private lateinit var connectivityManager: ConnectivityManager
    /**
     * Lazy, so the callback is created once and the same instance reaches both register and
     * unregister.
     */
    private val networkCallback by lazy { createNetworkCallback(provider = this) }
    private val initialized = AtomicBoolean(false)

    /**
     * Volatile so that any replacement of the map becomes visible to getStatus callers on other
     * threads.
     */
    @Volatile
    private var connectionTypes: Map<String, String> = mapOf(EventCategory.CONNECTION_TYPE.name.lowercase(Locale.US) to "UNAVAILABLE")

    override fun close() {
        try {
            if (initialized.compareAndSet(true, false)) {
                connectivityManager.unregisterNetworkCallback(networkCallback)
            }
        } catch (e: Exception) {
            // Ignore
        }
    }

    /**
     * The level argument is ignored, and the current map is returned as is.
     */
    override fun getStatus(level: MemoryPressureLevel): Map<String, String> = connectionTypes

    override fun initialize(application: Application) {
        // Assigned before the flag check, so a repeated call still reassigns the manager.
        connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        if (!initialized.compareAndSet(false, true)) return

        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } catch (t: Throwable) {
            // Resetting the flag lets a later initialize retry, and it keeps close from
            // unregistering a callback that never registered.
            initialized.set(false)
            XMediatorLogger.warning(Category.network) { initializeFailureMessage(failure = t) }
        }
    }
}
