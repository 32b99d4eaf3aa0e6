package com.drabenex.xmediator.mediation.ironsource

import android.app.Activity

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.ironsource.mediationsdk.IronSource

import java.lang.ref.WeakReference

class IronSourceInterstitialAdapter(
    private val activityRef: WeakReference<Activity>,
    private val loadParams: IronSourceLoadParams
) : InterstitialAdapter() {
    private val listener: InterstitialAdapterListener = Listener()

    override fun onLoad() {
        // The manager is set as the SDK listener on every load, even when the activity check below
        // then fails.
        IronSource.setISDemandOnlyInterstitialListener(IronSourceInterstitialManager)

        val activity = activityRef.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"))
            return;
        }

        // When register returns false, no SDK load is sent and ALREADY_LOADED is reported.
        val added = IronSourceInterstitialManager.register(listener, loadParams.unit)
        if (added) {
            IronSource.loadISDemandOnlyInterstitial(activity, loadParams.unit)
        } else {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_LOADED"))
        }
    }

    override fun onDestroy() {
        // Releases this listener's registration for the unit, so a later load can register it
        // again.
        IronSourceInterstitialManager.unregister(listener, loadParams.unit)
    }

    override fun onShowed(activity: Activity) {
        IronSource.showISDemandOnlyInterstitial(loadParams.unit)
    }

    /**
     * Readiness is asked of IronSource by unit id, not taken from this instance's state.
     */
    override fun isReady(): Boolean = IronSource.isISDemandOnlyInterstitialReady(loadParams.unit)

    inner class Listener : InterstitialAdapterListener
}
