/*
 * Clears the stored selected network by passing the call straight to SelectedNetworkRepository,
 * with no checks of its own.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action

import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository

class ClearSelectedNetwork(private val selectedNetworkRepository: SelectedNetworkRepository) {
    suspend fun execute() {
        selectedNetworkRepository.clearSelectedNetwork()
    }
}
