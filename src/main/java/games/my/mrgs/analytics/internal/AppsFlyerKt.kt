/*
 * Binds shared flows to collectors that forward their values to AppsFlyer; each call suspends
 * until its flow completes or the coroutine is cancelled.
 */
package games.my.mrgs.analytics.internal

import android.content.Context
import games.my.mrgs.MRGSUsers
import games.my.mrgs.internal.MRGSUsersImpl
import games.my.mrgs.internal.StateFlows

/**
 * The cast throws ClassCastException if the users singleton is not MRGSUsersImpl.
 */
internal suspend fun AppsFlyerScope.collectUserLogin() {
    (MRGSUsers.getInstance() as MRGSUsersImpl).usersManager.userChanges.collect(UserIdCollector(this))
}

internal suspend fun AppsFlyerScope.collectConsentStatus() {
    StateFlows.stateFlow.collect(ConsentStatusCollector(this))
}

internal suspend fun Context.collectUninstallToken() {
    StateFlows.secondaryStateFlow.collect(UninstallTokenCollector(this))
}
