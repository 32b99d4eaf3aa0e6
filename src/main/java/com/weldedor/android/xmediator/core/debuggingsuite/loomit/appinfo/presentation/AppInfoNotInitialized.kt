/*
 * Stands in for the view model when Loomit is not initialized. The UI flow emits one N/D
 * placeholder and completes, the share flow completes without emitting, and both actions do
 * nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.domain.ShareAppInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

/**
 * In case Loomit is not initialized
 */
public class AppInfoNotInitialized : AppInfoContract {

    private val appInfoUIFlow: Flow<AppInfoUI> = flowOf(AppInfoUI.noData())

    /**
     * Because this flow never emits, a share click can never reach a collector here.
     */
    private val shareAppInfoFlow: Flow<ShareAppInfo> = emptyFlow()

    override val appInfoUI: Flow<AppInfoUI>
        get() = appInfoUIFlow

    override val shareAppInfo: Flow<ShareAppInfo>
        get() = shareAppInfoFlow

    override fun onShareClicked() {
        return
    }

    override fun onCleared() {
        return
    }
}
