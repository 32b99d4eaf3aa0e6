/*
 * Defines what the report screen observes: flows of app, network and share data, plus callbacks
 * for share clicks and teardown.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.ShareInfo
import kotlinx.coroutines.flow.Flow

internal interface IntegrationReportContract {
    val appInfoUI: Flow<AppInfoUI>
    val networkInfo: Flow<NetworkInfo>
    val shareInfo: Flow<ShareInfo>

    fun onCleared()
    fun onShareClicked()
}
