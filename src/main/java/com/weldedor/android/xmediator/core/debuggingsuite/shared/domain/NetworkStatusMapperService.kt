package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import com.drabenex.xmediator.core.domain.initialization.entities.Partner

/**
 * Tells, for each partner of the init answer, whether its adapter is present.
 */
interface NetworkStatusMapperService {
    suspend fun toNetworksStatus(requests: List<Partner>): List<NetworkStatus>
}
