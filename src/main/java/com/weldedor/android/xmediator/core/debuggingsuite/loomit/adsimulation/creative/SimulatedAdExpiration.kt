/*
 * Runs a one-shot expiry timer for a simulated ad on the main dispatcher, calling onExpired once
 * the configured delay passes. Calling schedule again restarts the timer, cancel stops it, and
 * destroy also shuts the scope. A helper builds the expiration info reported for these ads.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.ExpirationReason
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A null delay means schedule never starts a timer, so the ad never expires.
 */
internal class SimulatedAdExpiration(private val delay: Long?, private val onExpired: () -> Unit) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var job: Job? = null

    fun schedule() {
        // Clears any pending timer so at most one runs.
        cancel()

        delay?.let {
            job = scope.launch {
                delay(it)
                // Cleared before the callback so that a schedule call made from onExpired does not
                // cancel this running coroutine.
                job = null
                onExpired()
            }
        }
    }

    fun cancel() {
        job?.cancel()
        job = null
    }

    fun destroy() {
        cancel()
        // Once the scope is cancelled, any later schedule launches a job that is cancelled at once
        // and never fires.
        scope.cancel()
    }
}

internal fun AdSimulationLoadParams.getExpirationInfo(): AdapterExpirationInfo {
    // The reason text names whether expiry was counted from presentation or from load.
    val expiredAfter = if (expirationOnPresent) "present" else "load"
    return AdapterExpirationInfo(
        ExpirationReason.BlockedByAdQuality("ad simulation $expiredAfter expired")
    )
}
