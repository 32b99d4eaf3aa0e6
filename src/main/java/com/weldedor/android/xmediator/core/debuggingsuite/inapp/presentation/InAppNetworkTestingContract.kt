/*
 * Defines what the in-app network testing screen observes and calls: network rows, navigation
 * events and user actions.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation

import kotlinx.coroutines.flow.Flow

internal interface InAppNetworkTestingContract {
    val networks: Flow<List<NetworkUI>>
    val navigation: Flow<Navigation>
    fun onCleared()
    fun stopTest()
    fun onNetworkSelected(index: Int)
}
