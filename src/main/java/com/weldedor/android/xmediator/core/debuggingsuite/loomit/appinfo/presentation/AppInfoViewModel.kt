/*
 * Keeps the latest app details from GetAppInfo in a state flow for the UI, and turns share clicks
 * into one-off ShareAppInfo events. Collection starts in init on the given scope, which by default
 * uses the main dispatcher, and runs until onCleared cancels that scope. After that, the state
 * stops updating and later clicks launch nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.domain.ShareAppInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetAppInfo
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * App Info View Model
 */
public class AppInfoViewModel(
    private val appInfoUseCase: GetAppInfo,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value),
) : AppInfoContract {

    /**
     * Starts from the N/D placeholder, so a share click before the first emission shares N/D
     * values.
     */
    private val appInfoState = MutableStateFlow(AppInfoUI.noData())
    private val appInfoUIFlow: StateFlow<AppInfoUI> = appInfoState

    /**
     * There is no replay, so a share event emitted while nothing collects is lost, and emit
     * suspends until every current collector takes it.
     */
    private val shareEvents = MutableSharedFlow<ShareAppInfo>()
    private val shareAppInfoFlow: Flow<ShareAppInfo> = shareEvents.asSharedFlow()

    /**
     * App Info data for the UI
     */
    override val appInfoUI: Flow<AppInfoUI>
        get() = appInfoUIFlow

    /**
     * ShareApp Info to be shared outside of the SDK
     */
    override val shareAppInfo: Flow<ShareAppInfo>
        get() = shareAppInfoFlow

    /**
     * Share button was clicked by the user
     */
    override fun onShareClicked() {
        scope.launch {
            val shareAppInfo = ShareAppInfo.from(appInfoState.value)
            shareEvents.emit(shareAppInfo)
        }
    }

    public override fun onCleared() {
        scope.cancel()
    }

    init {
        scope.launch {
            appInfoUseCase.execute().collect {
                appInfoState.value = it
            }
        }
    }
}
