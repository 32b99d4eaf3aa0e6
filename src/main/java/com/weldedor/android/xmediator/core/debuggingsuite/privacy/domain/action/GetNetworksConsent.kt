/*
 * Hands back the service's networks-consent flow unchanged, with no filtering, mapping or default
 * value. Collectors see exactly what the service emits.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsentService
import kotlinx.coroutines.flow.Flow

internal class GetNetworksConsent(private val networksConsentService: NetworksConsentService) {

    fun execute(): Flow<NetworksConsent> {
        return networksConsentService.getNetworksStatus()
    }

}
