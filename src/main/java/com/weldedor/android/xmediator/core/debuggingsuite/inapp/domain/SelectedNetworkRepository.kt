package com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import kotlinx.coroutines.flow.Flow

/**
 * Holds the selected network by name. update takes only a Successful status, and the read methods
 * return null when nothing is selected.
 */
interface SelectedNetworkRepository {
    /**
     * Update the selected network with the provided network
     *
     * @param status the network to save as selected
     */
    suspend fun update(status: NetworkStatus.Successful)

    /**
     * Reads the selected network
     *
     * @return name of selected network, null otherwise
     */
    suspend fun readNetworkName(): String?

    suspend fun readNetworkNameAsFlow(): Flow<String?>

    /** Clears the current selected network */
    suspend fun clearSelectedNetwork()
}
