/*
 * Tracks connectivity on releases before Android N. It listens for the connectivity-change
 * broadcast and caches the mapped result, which getProperties returns directly. Until a broadcast
 * arrives, the reported state is UNAVAILABLE.
 */
package com.drabenex.android.xmediator.device_properties.device.network.service

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.drabenex.android.xmediator.device_properties.domain.ConnectionState
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.android.xmediator.device_properties.domain.connectionTypeMap

internal class LegacyNetworkInfoProvider : DevicePropertiesProvider {
    companion object {
        /**
         * Held in the companion, so every instance and receiver share one cache and the latest
         * broadcast wins.
         */
        private var cachedInfo: Map<String, String> = ConnectionState.UNAVAILABLE.connectionTypeMap()
    }

    private val receiver = ConnectivityReceiver()

    override fun getProperties(): Map<String, Any> {
        return cachedInfo
    }

    override fun initialize(application: Application) {
        application.registerReceiver(
            receiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
        )
    }

    internal class ConnectivityReceiver : BroadcastReceiver() {
        /**
         * activeNetworkInfo is deprecated, hence the suppression. If no ConnectivityManager can be
         * obtained, the cache keeps its previous value.
         */
        @Suppress("DEPRECATION")
        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.let { connectivityManager ->
                cachedInfo = NetworkTypeMapper.mapNetworkType(connectivityManager.activeNetworkInfo)
            }
        }
    }
}
