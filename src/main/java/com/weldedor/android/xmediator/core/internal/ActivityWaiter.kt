/*
 * Builds a suspending block that clears the background activity's launch signal, starts that
 * activity on the main dispatcher, suspends until it reports being launched, then tells the idle
 * signaler on the main dispatcher.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.content.Intent
import com.drabenex.xmediator.core.domain.adprovider.adrepository.iaf.IAFBackgroundActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Starts the background activity from [activity], waits until it has been launched and then notifies
 * [iafIdleSignaler].
 */
internal fun launchAndAwaitBackgroundActivity(
    iafIdleSignaler: IAFIdleSignaler,
    activity: Activity,
): suspend CoroutineScope.() -> Unit = {
    IAFBackgroundActivity.resetLaunchSignal()
    withContext(iafIdleSignaler.dispatchers.mainDispatcher()) {
        // The signal is reset before this start, so the wait that follows ends on this launch
        // rather than an earlier one.
        activity.startActivity(Intent(activity, IAFBackgroundActivity::class.java))
    }
    IAFBackgroundActivity.awaitLaunched()
    withContext(iafIdleSignaler.dispatchers.mainDispatcher()) {
        iafIdleSignaler.onBackgroundActivityLaunched()
    }
}
