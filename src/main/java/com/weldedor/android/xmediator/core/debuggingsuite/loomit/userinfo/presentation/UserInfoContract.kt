/*
 * Defines what a user info screen observes and calls: display data, share events, a share action
 * and teardown.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.presentation

import com.weldedor.android.xmediator.core.debuggingsuite.loomit.userinfo.domain.ShareUserInfo
import kotlinx.coroutines.flow.Flow

internal interface UserInfoContract {

    val userInfoUI: Flow<UserInfoUI>
    val shareUserInfo: Flow<ShareUserInfo>

    fun onShareClicked()

    fun onCleared()
}
