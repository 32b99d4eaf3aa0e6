/*
 * A ConnectivityManager callback turns network events into maps keyed by lowercased
 * ConnectionTypeKey names and passes them to the listener. Each call also gives the listener a set
 * of key names. Capability changes report bandwidth and VPN state merged with the connection type
 * of the active network. Link property changes report DNS details. Loss reports an UNAVAILABLE
 * connection and names all six keys.
 */
package com.weldedor.android.xmediator.core.internal

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import java.net.InetAddress
import java.util.Locale

internal class NetworkStateCallback(
    private val monitor: NetworkStatusProvider,
    private val listener: InfoMapUpdater
) : ConnectivityManager.NetworkCallback() {

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        // Locale.US keeps the lowercasing the same on every device locale, so DOWNSTREAM always
        // becomes "downstream".
        val infoMap = mutableMapOf<String, Any?>(
            ConnectionTypeKey.DOWNSTREAM.name.lowercase(Locale.US) to capabilities.linkDownstreamBandwidthKbps,
            ConnectionTypeKey.UPSTREAM.name.lowercase(Locale.US) to capabilities.linkUpstreamBandwidthKbps
        )
        // A network counts as VPN if it uses VPN transport, or if it lacks the NOT_VPN capability
        // even without that transport.
        val isVPN = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        infoMap[ConnectionTypeKey.VPN_ACTIVE.name.lowercase(Locale.US)] = isVPN
        // With map +, entries from infoMap override same-named keys from getConnectionType.
        listener(
            getConnectionType(monitor.connectivityManager.activeNetworkInfo) + infoMap,
            setOf(ConnectionTypeKey.VPN_ACTIVE.name.lowercase(Locale.US))
        )
    }

    override fun onLinkPropertiesChanged(network: Network, properties: LinkProperties) {
        val infoMap = mutableMapOf<String, Any?>(
            ConnectionTypeKey.DNS_SERVERS.name.lowercase(Locale.US) to properties.dnsServers.joinToString(separator = ",") {
                it.hostAddressToString()
            }.ifEmpty { "<not-available>" }
        )
        // Private DNS state exists only on API 28 and later. On older versions the key set below
        // still names both private DNS keys, even though the map lacks them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            infoMap[ConnectionTypeKey.PRIVATE_DNS_ACTIVE.name.lowercase(Locale.US)] = properties.isPrivateDnsActive
            infoMap[ConnectionTypeKey.PRIVATE_DNS_SERVER.name.lowercase(Locale.US)] = (properties.privateDnsServerName
                ?: "<not-available>")
        }
        listener(
            infoMap,
            setOf(
                ConnectionTypeKey.DNS_SERVERS.name.lowercase(Locale.US),
                ConnectionTypeKey.PRIVATE_DNS_ACTIVE.name.lowercase(Locale.US),
                ConnectionTypeKey.PRIVATE_DNS_SERVER.name.lowercase(Locale.US)
            )
        )
    }

    /**
     * No capability or link data is available here, so only the UNAVAILABLE parameters are sent.
     */
    override fun onLost(network: Network) {
        listener(
            connectionTypeParams(NetworkConnectionType.UNAVAILABLE),
            setOf(
                ConnectionTypeKey.DOWNSTREAM.name.lowercase(Locale.US),
                ConnectionTypeKey.UPSTREAM.name.lowercase(Locale.US),
                ConnectionTypeKey.VPN_ACTIVE.name.lowercase(Locale.US),
                ConnectionTypeKey.DNS_SERVERS.name.lowercase(Locale.US),
                ConnectionTypeKey.PRIVATE_DNS_ACTIVE.name.lowercase(Locale.US),
                ConnectionTypeKey.PRIVATE_DNS_SERVER.name.lowercase(Locale.US),
            )
        )
    }

    companion object {
        private fun InetAddress.hostAddressToString() = hostAddress ?: ""
    }
}
