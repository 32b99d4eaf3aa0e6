package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain

import com.drabenex.xmediator.consent.domain.ConsentSource
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.repository.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.X3MNetworkRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * For each partner of the init answer, whether the CMP gave consent to its network's TCF vendor or
 * Additional Consent vendor; a network with neither vendor id is unsupported.
 */
internal class NetworksConsentService(
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    private val x3mNetworkRepository: X3MNetworkRepository,
    private val networkRepository: NetworkRepository,
    private val consentSource: ConsentSource,
) {
    fun getNetworksStatus(): Flow<NetworksConsent> = debuggingSuiteRepository.getInitializationStatus().map { status ->
        if (status != InitializationStatus.Succeeded) return@map NetworksConsent.NotAvailable
        val networks = networkRepository.listById(x3mNetworkRepository.getPartners().map { it.id })
        val unavailable = networks.filter { it.tcfVendorId == null && it.usPrivacyVendorId == null }
        val tcf = networks.filter { it.tcfVendorId != null }.groupBy { consentSource.hasConsent(it.tcfVendorId!!) == true }
        val ac = networks.filter { it.tcfVendorId == null && it.usPrivacyVendorId != null }
            .groupBy { consentSource.getBoolean(it.usPrivacyVendorId!!) == true }
        NetworksConsent.Success(
            unavailableNetworks = unavailable.map { NetworkConsent(it.id, null, it.name) },
            tcfNotGrantedNetworks = tcf[false].orEmpty().map { NetworkConsent(it.id, it.tcfVendorId, it.name) },
            acNotGrantedNetworks = ac[false].orEmpty().map { NetworkConsent(it.id, it.usPrivacyVendorId, it.name) },
            tcfGrantedNetworks = tcf[true].orEmpty().map { NetworkConsent(it.id, it.tcfVendorId, it.name) },
            acGrantedNetworks = ac[true].orEmpty().map { NetworkConsent(it.id, it.usPrivacyVendorId, it.name) },
        )
    }
}
