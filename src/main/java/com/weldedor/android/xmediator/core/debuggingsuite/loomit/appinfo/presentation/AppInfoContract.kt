package com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.domain.ShareAppInfo
import kotlinx.coroutines.flow.Flow

/**
 * AppInfo Business Logic Contract
 */
public interface AppInfoContract {

    /**
     * App Info data for the UI
     */
    public val appInfoUI: Flow<AppInfoUI>

    /**
     * ShareApp Info to be shared outside of the SDK
     */
    public val shareAppInfo: Flow<ShareAppInfo>

    /**
     * Share button was clicked by the user
     */
    public fun onShareClicked()

    /**
     * Called when the screen is discarded. The view model cancels its scope here, so later share
     * clicks emit nothing.
     */
    public fun onCleared()
}
