package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain

/**
 * The networks of the init answer grouped by the consent that the CMP gave their vendors.
 */
internal sealed class NetworksConsent {
    data object NotAvailable : NetworksConsent()

    data class Success(
        val unavailableNetworks: List<NetworkConsent>,
        val tcfNotGrantedNetworks: List<NetworkConsent>,
        val acNotGrantedNetworks: List<NetworkConsent>,
        val tcfGrantedNetworks: List<NetworkConsent>,
        val acGrantedNetworks: List<NetworkConsent>,
    ) : NetworksConsent()
}
