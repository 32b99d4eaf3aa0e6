/*
 * Report with fixed output: it emits SdkNotInitialized once and then completes, and it ignores
 * share clicks and clearing, so there is nothing to cancel.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.ShareInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

class X3MIntegrationReportNotInitialized : IntegrationReportContract {
    override val networkInfo: Flow<NetworkInfo> = flowOf(
        NetworkInfo.SdkNotInitialized,
    )
    /**
     * emptyFlow completes at once, so share collectors receive nothing.
     */
    override val shareInfo: Flow<ShareInfo> = emptyFlow()

    override fun onShareClicked() {
        // Do nothing
    }

    override fun onCleared() {
        // Do nothing
    }
}
