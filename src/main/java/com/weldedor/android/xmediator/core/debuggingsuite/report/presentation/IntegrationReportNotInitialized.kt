/*
 * Provides a fixed report: app info emits the noData placeholder once, network info emits
 * SdkNotInitialized once, and both callbacks do nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.ShareInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

internal class IntegrationReportNotInitialized : IntegrationReportContract {
    override val appInfoUI: Flow<AppInfoUI> = flowOf(AppInfoUI.noData())

    override val networkInfo: Flow<NetworkInfo> = flowOf(NetworkInfo.SdkNotInitialized)

    /**
     * An empty flow completes at once, so a collector waiting for share data never receives any.
     */
    override val shareInfo: Flow<ShareInfo> = emptyFlow()

    override fun onCleared() { }

    override fun onShareClicked() { }
}
