/*
 * Feeds the report screen from two use cases. At construction it launches two coroutines that copy
 * each value from GetNetworksInfo and GetAppInfo into state flows, which start with placeholder
 * values. A share click snapshots both states and emits a ShareInfo as a one-off event. All work
 * runs in one scope, which onCleared cancels, stopping collection and leaving later share clicks
 * with no effect.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.presentation

import com.drabenex.xmediator.core.utils.AppDispatchers
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.ShareInfo
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.action.GetAppInfo
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.action.GetNetworksInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class IntegrationReportViewModel(
    private val getAppInfo: GetAppInfo,
    private val getNetworksInfo: GetNetworksInfo,
    private val coroutineScope: CoroutineScope = CoroutineScope(AppDispatchers().apiLazy.value)
) : IntegrationReportContract {

    private val appInfoState = MutableStateFlow(AppInfoUI.noData())
    override val appInfoUI: Flow<AppInfoUI> = appInfoState

    private val networkInfoState = MutableStateFlow<NetworkInfo>(NetworkInfo.SdkNotInitialized)
    override val networkInfo: Flow<NetworkInfo> = networkInfoState

    /**
     * There is no replay, so a ShareInfo emitted while nobody collects is lost, and a later
     * collector never sees it.
     */
    private val shareInfoEvents = MutableSharedFlow<ShareInfo>()
    override val shareInfo: Flow<ShareInfo> = shareInfoEvents.asSharedFlow()

    init {
        coroutineScope.launch {
            getNetworksInfo.execute()
                .collect { networkInfo ->
                    networkInfoState.value = networkInfo
                }
        }
        coroutineScope.launch {
            getAppInfo.execute()
                .collect { appInfoUI ->
                    appInfoState.value = appInfoUI
                }
        }
    }

    override fun onCleared() {
        coroutineScope.cancel()
    }

    override fun onShareClicked() {
        coroutineScope.launch {
            // Reads the states at the moment of the click, so a click before the use cases emit
            // shares the placeholder values.
            val appInfo = appInfoState.value
            val networks = networkInfoState.value
            shareInfoEvents.emit(ShareInfo.from(appInfo, networks))
        }
    }
}
