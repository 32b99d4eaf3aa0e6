/*
 * Gives the user info contract inert behavior: the screen sees placeholder data once, no share
 * event ever arrives, and both callbacks do nothing.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.domain.ShareUserInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

internal class UserInfoNotInitialized : UserInfoContract {

    override val userInfoUI: Flow<UserInfoUI> =
        flowOf(UserInfoUI.noData())

    /**
     * Completes without emitting, so share collectors never run.
     */
    override val shareUserInfo: Flow<ShareUserInfo> = emptyFlow()

    override fun onShareClicked() = Unit

    override fun onCleared() = Unit
}
