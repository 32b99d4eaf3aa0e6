package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain

import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus

/**
 * The integration report of the partners that the SDK's init answer named.
 */
sealed class NetworkInfo {
    data object SdkNotInitialized : NetworkInfo()

    data object Failed : NetworkInfo()

    data class Success(
        val successfulNetworks: List<NetworkStatus.Successful>,
        val networksWithoutAdapter: List<NetworkStatus.MissingAdapter>,
    ) : NetworkInfo() {
        val successAdapters: List<NetworkStatus.Successful> get() = successfulNetworks
        val missingAdapters: List<NetworkStatus.MissingAdapter> get() = networksWithoutAdapter

        fun hasNoAdapters(): Boolean = successfulNetworks.isEmpty() && networksWithoutAdapter.isEmpty()
    }
}
