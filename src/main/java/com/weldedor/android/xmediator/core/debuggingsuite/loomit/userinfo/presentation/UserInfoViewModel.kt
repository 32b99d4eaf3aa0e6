/*
 * Mirrors user info from a flow collected since construction into a state flow, and turns share
 * clicks into one-off events built from the latest value. Everything runs in one scope, which
 * defaults to the main dispatcher; onCleared cancels it, which stops collection, and clicks after
 * that start nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.domain.GetUserInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.domain.ShareUserInfo
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

internal class UserInfoViewModel(
    private val getUserInfo: GetUserInfo,
    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatchers().mainLazy.value)
) : UserInfoContract {

    /**
     * Starts with placeholder data, so collectors see a value before the first loaded result.
     */
    private val userInfoUIState = MutableStateFlow(UserInfoUI.noData())
    override val userInfoUI: Flow<UserInfoUI> = userInfoUIState

    /**
     * Has no replay, so an event emitted while nobody collects is dropped, and emit suspends until
     * current collectors take it.
     */
    private val shareUserInfoEvents = MutableSharedFlow<ShareUserInfo>()
    override val shareUserInfo: Flow<ShareUserInfo> = shareUserInfoEvents.asSharedFlow()

    init {
        scope.launch {
            getUserInfo.execute().collect { userInfoUI ->
                userInfoUIState.value = userInfoUI
            }
        }
    }

    override fun onShareClicked() {
        scope.launch {
            val userInfoUI = userInfoUIState.value
            val userInfoToShare = ShareUserInfo.from(userInfoUI)
            shareUserInfoEvents.emit(userInfoToShare)
        }
    }

    override fun onCleared() {
        scope.cancel()
    }
}
