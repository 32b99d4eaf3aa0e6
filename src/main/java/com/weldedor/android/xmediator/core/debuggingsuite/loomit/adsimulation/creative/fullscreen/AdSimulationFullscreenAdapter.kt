/*
 * Simulates a fullscreen rewarded ad for the debugging suite. Loading goes to a load behavior
 * whose callbacks set readiness and notify loadListener, and showing goes to a show behavior. A
 * simulated expiration timer clears readiness and reports expiry through replayOnceExpiration. The
 * timer starts after a resolved load, or at show time when loadParams.expirationOnPresent is set.
 * After onDestroy both behaviors are null, so later onLoad and onShowed calls no longer load or
 * show anything.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen

import android.app.Activity
import android.content.Context

import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.AdSimulationLoadBehavior
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.AdSimulationLoadParams
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.ReplayOnceExpirationListener
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.SimulatedAdExpiration
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.getExpirationInfo

internal class AdSimulationFullscreenAdapter(
    private val loadParams: AdSimulationLoadParams,
    context: Context,
    type: AdType,
) : RewardedAdapter(), Expirable {

    /**
     * True only between a resolved simulated load and the next show or expiration.
     */
    private var ready = false
    /**
     * Nullable so onDestroy can release it. The safe calls then turn later loads into no-ops.
     */
    private var loadBehavior: AdSimulationLoadBehavior? = AdSimulationLoadBehavior(
        loadParams,
        onSimulatedLoadResolved = ::handleSimulatedLoadResolved,
        onSimulatedLoadFailure = ::handleSimulatedLoadFailure
    )
    // Listeners are supplied lazily so the show behavior always sees the current ones
    private var showBehavior: AdSimulationFullscreenShowBehavior? = AdSimulationFullscreenShowBehavior(
        loadParams,
        context,
        { showListener },
        { rewardListener },
        type
    )
    private val replayOnceExpiration = ReplayOnceExpirationListener()
    private val simulatedExpiration = SimulatedAdExpiration(loadParams.expirationTime, ::handleSimulatedExpiration)

    /**
     * Has no backing field of its own: the value lives as the delegate of replayOnceExpiration, so
     * expiry reports always go through that wrapper.
     */
    override var expirationListener: AdapterExpirationListener?
        get() = replayOnceExpiration.delegate
        set(value) {
            replayOnceExpiration.delegate = value
        }

    override fun isReady(): Boolean = ready

    override fun onLoad() {
       loadBehavior?.load()
    }

    override fun onShowed(activity: Activity) {
        // Cleared before showing, so one load cannot be shown twice.
        ready = false
        // With expirationOnPresent the expiry countdown runs from show time instead of from load
        // completion.
        if (loadParams.expirationOnPresent) {
            simulatedExpiration.schedule()
        }
        showBehavior?.show()
    }

    override fun onDestroy() {
        simulatedExpiration.destroy()
        // Goes through the setter, which clears the delegate on replayOnceExpiration.
        expirationListener = null

        loadBehavior?.destroy()
        loadBehavior = null

        showBehavior?.destroy()
        showBehavior = null
    }

    private fun handleSimulatedLoadFailure(adapterLoadError: AdapterLoadError) {
        loadListener?.onFailedToLoad(adapterLoadError)
    }

    private fun handleSimulatedLoadResolved() {
        ready = true
        loadListener?.onLoaded(AdapterLoadInfo(subNetwork = "sub_network_ad_simulation"))
        // Without expirationOnPresent the countdown starts as soon as the load resolves.
        if (!loadParams.expirationOnPresent) {
            simulatedExpiration.schedule()
        }
    }

    private fun handleSimulatedExpiration() {
        // Expiry makes the ad unshowable until it is loaded again.
        ready = false
        replayOnceExpiration.onExpired(getExpirationInfo(loadParams))
    }
}
