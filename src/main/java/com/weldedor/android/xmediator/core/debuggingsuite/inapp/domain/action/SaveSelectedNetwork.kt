/*
 * Records a successful network as the selected one by passing it to the selected-network
 * repository, which decides what gets persisted.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus

class SaveSelectedNetwork(
    private val selectedNetworkRepository: SelectedNetworkRepository,
) {

    suspend fun execute(
        successful: NetworkStatus.Successful,
    ) {
        selectedNetworkRepository.update(successful)
    }
}
