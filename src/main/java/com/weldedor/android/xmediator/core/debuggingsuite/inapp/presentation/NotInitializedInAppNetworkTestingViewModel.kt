/*
 * Implements the contract without behavior: both flows complete without emitting, and every action
 * returns at once, so observers get no rows and no navigation.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

internal class NotInitializedInAppNetworkTestingViewModel : InAppNetworkTestingContract {
    override val networks: Flow<List<NetworkUI>> = emptyFlow()
    override val navigation: Flow<Navigation> = emptyFlow()
    override fun onCleared() {}
    override fun stopTest() {}
    override fun onNetworkSelected(index: Int) {}
}
