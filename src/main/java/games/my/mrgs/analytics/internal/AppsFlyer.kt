/*
 * Four suspend extension functions, each subscribing a handler to one flow. Each one suspends
 * inside collect for as long as its flow's collection lasts. Calling them in sequence in one
 * coroutine would therefore wait for each collection to end before the next starts.
 */
package games.my.mrgs.analytics.internal

import android.content.Context
import games.my.mrgs.MRGSUsers
import games.my.mrgs.internal.MRGSUsersImpl
import games.my.mrgs.internal.bus.BusFlows
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.l_2

internal suspend fun PurchaseValidator.initializeUserChanges() {
    l_2.m((MRGSUsers.getInstance() as MRGSUsersImpl).userIdTracker.onUserChangedEvent).collect(
        StatusCollector(
            this,
            0
        )
    )
}

internal suspend fun PurchaseValidator.initializeStateFlow() {
    BusFlows.stateFlow.collect(
        StatusCollector(
            this,
            1
        )
    )
}

internal suspend fun Context.initializeEventFlow() {
    BusFlows.eventFlow.collect(androidx.compose.material.j_2(this, 3))
}

internal suspend fun PurchaseValidator.initializeFilteredFlow() {
    // Only validations whose sendToAnalytics flag is set reach the collector; all others are
    // dropped here.
    BusFlows.sharedFlow.filter { validation ->
        validation.sendToAnalytics
    }.collect(coil.compose.h_2(this, 1))
}
