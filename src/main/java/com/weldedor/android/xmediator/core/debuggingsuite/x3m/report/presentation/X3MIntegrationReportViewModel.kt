/*
 * Report view model that copies the network info flow into a state flow and turns share clicks
 * into share info events. Collection starts in init on the given scope, which defaults to the main
 * dispatcher. It runs until onCleared cancels that scope, and after that, share launches no longer
 * run.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.ShareInfo
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.action.GetNetworksInfo
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class X3MIntegrationReportViewModel(
    private val getNetworksInfo: GetNetworksInfo,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value),
) : IntegrationReportContract {
    /**
     * Starts at SdkNotInitialized, so subscribers have a value before the first emission arrives.
     */
    private val mutableNetworkInfo = MutableStateFlow<NetworkInfo>(NetworkInfo.SdkNotInitialized)
    override val networkInfo: StateFlow<NetworkInfo> = mutableNetworkInfo

    /**
     * There is no replay or buffer: emit waits for active collectors, and an event sent when
     * nobody is subscribed is dropped.
     */
    private val mutableShareInfo = MutableSharedFlow<ShareInfo>()
    override val shareInfo: SharedFlow<ShareInfo> = mutableShareInfo.asSharedFlow()

    init {
        scope.launch {
            getNetworksInfo.execute().collect {
                mutableNetworkInfo.value = it
            }
        }
    }

    override fun onCleared() {
        scope.cancel()
    }

    override fun onShareClicked() {
        scope.launch {
            // Reads the latest state at click time, so a click before any emission shares
            // SdkNotInitialized.
            val info = mutableNetworkInfo.value
            mutableShareInfo.emit(ShareInfo.from(info))
        }
    }
}
