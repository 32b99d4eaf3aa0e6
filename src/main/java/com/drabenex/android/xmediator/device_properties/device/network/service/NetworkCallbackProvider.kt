/*
 * Tracks the default network on Android N and newer through a ConnectivityManager callback that
 * replaces networkInfo, which getProperties returns as it is. initialize sets connectivityManager,
 * which the callback reads, before it registers the callback.
 */
package com.drabenex.android.xmediator.device_properties.device.network.service

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import com.drabenex.android.xmediator.device_properties.domain.ConnectionState
import com.drabenex.android.xmediator.device_properties.domain.DeviceProperty
import com.drabenex.android.xmediator.device_properties.domain.DevicePropertiesProvider
import com.drabenex.android.xmediator.device_properties.domain.connectionTypeMap
import com.drabenex.android.xmediator.device_properties.domain.lowerCaseKey

@RequiresApi(Build.VERSION_CODES.N)
internal class NetworkCallbackProvider : DevicePropertiesProvider {
    private val onMapChanged: (Map<String, Any>) -> Unit = { networkInfo = it }
    private val callback by lazy { ConnectivityCallback(onMapChanged) }
    /**
     * Written by system callbacks and read by getProperties on other threads, so volatile makes
     * each new map visible. It holds a literal UNAVAILABLE until the first callback arrives.
     */
    @Volatile
    private var networkInfo: Map<String, Any> = mapOf(DeviceProperty.CONNECTION_TYPE.lowerCaseKey() to "UNAVAILABLE")
    private lateinit var connectivityManager: ConnectivityManager

    override fun getProperties() = networkInfo

    override fun initialize(application: Application) {
        connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(callback)
    }

    /**
     * An inner class, so it can reach connectivityManager; it reports each map through the passed
     * function.
     */
    private inner class ConnectivityCallback(private val map: (Map<String, Any>) -> Unit) : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network,
            capabilities: NetworkCapabilities,
        ) {
            // The type comes from the active network rather than the one passed in, and the link
            // bandwidths in kbps come from the new capabilities.
            map(
                NetworkTypeMapper.mapNetworkType(connectivityManager.activeNetworkInfo) +
                    mapOf(
                        DeviceProperty.DOWNSTREAM.lowerCaseKey() to capabilities.linkDownstreamBandwidthKbps,
                        DeviceProperty.UPSTREAM.lowerCaseKey() to capabilities.linkUpstreamBandwidthKbps,
                    ),
            )
        }

        override fun onLost(network: Network) {
            // Replaces the whole map with the UNAVAILABLE state, dropping the previous type and
            // bandwidth values.
            map(ConnectionState.UNAVAILABLE.connectionTypeMap())
        }
    }
}
