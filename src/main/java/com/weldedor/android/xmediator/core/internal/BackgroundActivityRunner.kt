/*
 * Waits for the background activity's ready signal and then runs the host's background load on the
 * host's background dispatcher.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.adprovider.adrepository.iaf.IAFBackgroundActivity
import kotlinx.coroutines.withContext

internal class BackgroundActivityRunner(
    private val host: IafFullscreenLoadable,
) {
    suspend fun run() {
        IAFBackgroundActivity.readySignal.awaitReady()
        val value = host.dispatchers.background.value
        withContext(value) { host.loadInBackground() }
    }
}
