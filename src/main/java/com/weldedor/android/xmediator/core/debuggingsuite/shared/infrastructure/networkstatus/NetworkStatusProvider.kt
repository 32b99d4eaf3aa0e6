/*
 * Source of extra network statuses for a partner list, suspending so that implementations can
 * switch dispatchers.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.drabenex.xmediator.core.domain.initialization.entities.Partner

internal interface NetworkStatusProvider {

    suspend fun provideFor(requests: List<Partner>): List<NetworkStatus>
}
