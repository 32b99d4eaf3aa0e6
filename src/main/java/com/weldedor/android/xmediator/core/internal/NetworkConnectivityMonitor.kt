package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.IntentFilter
import android.net.ConnectivityManager

class NetworkConnectivityMonitor : AttributesProvider {

    /**
     * statusMap is shared by all instances and starts as UNAVAILABLE.
     */
    companion object {

        /**
         * Stores the current net type to make it available from the different places
         * which need it.
         */
        var statusMap = connectionTypeParams(ConnectionType.UNAVAILABLE)
    }

    /**
     * BroadcastReceiver to receive connection type changes.
     */
    private val receiver = ConnectivityReceiver()

    /**
     * Required to unregister the receiver from [close].
     */
    private lateinit var application: Application

    override fun register(application: Application) {
        // Must be set before close runs, since close reads it.
        this.application = application
        application.registerReceiver(
            receiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    override fun close() {
        // Calling close before register hits the uninitialized lateinit; the catch swallows that
        // along with any unregister failure.
        try {
            application.unregisterReceiver(receiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Ignores lifecycle and returns the shared statusMap.
     */
    @Suppress("UNUSED_PARAMETER")
    override fun attributes(lifecycle: LifecycleScope) = statusMap
}
