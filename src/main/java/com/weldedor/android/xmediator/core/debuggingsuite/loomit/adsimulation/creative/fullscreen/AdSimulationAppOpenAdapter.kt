/*
 * Simulates an app open ad for the debugging suite by passing load and show work to separate
 * behavior objects, and tracking readiness and expiry itself. A successful load sets the ready
 * flag and notifies the load listener. Showing clears the flag and passes display to the
 * fullscreen show behavior, which has no reward listener. An expiration timer clears readiness and
 * reports expiry. It starts at load, or at show when `params.expirationOnPresent` is set.
 * `onDestroy` cancels the timer and drops both behaviors.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.fullscreen

import android.app.Activity
import android.content.Context

import com.drabenex.xmediator.core.domain.appopen.AppOpenAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.AdSimulationLoadBehavior
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.AdSimulationLoadParams
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.ReplayOnceExpirationListener
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.SimulatedAdExpiration
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.getExpirationInfo

internal class AdSimulationAppOpenAdapter(
    private val params: AdSimulationLoadParams,
    context: Context,
    adType: AdType
) : AppOpenAdapter(), Expirable {

    /**
     * Holds the listener that callers set through `expirationListener`; the expiry callback
     * reports through this delegate, never to that listener directly.
     */
    private val expirationDelegate = ReplayOnceExpirationListener()
    private var loadBehavior: AdSimulationLoadBehavior? = null
    private var showBehavior: AdSimulationFullscreenShowBehavior? = null
    /**
     * Value returned by `isReady`; true only between a successful load and the next show or
     * expiry.
     */
    private var loaded = false
    /**
     * Readiness is cleared before expiry is reported, so a listener that checks `isReady` during
     * `onExpired` already sees false.
     */
    private val expiration = SimulatedAdExpiration(params.expirationTime) {
        loaded = false
        expirationDelegate.onExpired(params.getExpirationInfo())
    }

    override var expirationListener: AdapterExpirationListener?
        get() = expirationDelegate.delegate
        set(value) {
            expirationDelegate.delegate = value
        }

    init {
        // The callbacks read `loadListener` when they fire, not when they are built. When
        // `expirationOnPresent` is false, the expiry countdown starts as soon as the load
        // succeeds.
        loadBehavior = AdSimulationLoadBehavior(
            params = params,
            onLoaded = {
                loaded = true
                loadListener?.onLoaded(
                    AdapterLoadInfo(
                        subNetwork = "sub_network_ad_simulation"
                    )
                )
                if (!params.expirationOnPresent) expiration.schedule()
            },
            onFailed = { error -> loadListener?.onFailedToLoad(error) }
        )

        // `showListener` is passed as a lambda, so the behavior sees whatever listener is set at
        // show time.
        showBehavior = AdSimulationFullscreenShowBehavior(
            params,
            context,
            { showListener },
            { null /* App open ads have no reward listener */ },
            adType
        )
    }

    override fun onLoad() {
        loadBehavior?.load()
    }

    override fun isReady(): Boolean = loaded

    /**
     * Readiness drops before display, so a second show needs a fresh load; in present mode the
     * countdown starts here.
     */
    override fun onShowed(activity: Activity) {
        loaded = false
        if (params.expirationOnPresent) expiration.schedule()
        showBehavior?.show()
    }

    /**
     * The timer is destroyed first so no expiry fires during teardown. Nulling the behaviors turns
     * later `onLoad` and `onShowed` calls into no-ops.
     */
    override fun onDestroy() {
        expiration.destroy()
        expirationListener = null
        loadBehavior?.destroy()
        loadBehavior = null
        showBehavior?.destroy()
        showBehavior = null
    }
}
