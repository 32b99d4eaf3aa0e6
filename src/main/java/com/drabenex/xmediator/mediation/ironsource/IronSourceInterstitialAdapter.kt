/*
 * Loads and shows an ironSource demand-only interstitial for one instance id. onLoad makes the
 * shared IronSourceInterstitialManager the SDK's interstitial listener, then registers this
 * adapter's Listener under the instance id. The SDK load starts only if the manager accepts that
 * registration. Listener turns the SDK callbacks into load and show listener calls, onDestroy
 * unregisters it, and readiness and showing are passed to the SDK by instance id.
 */
package com.drabenex.xmediator.mediation.ironsource

import android.app.Activity

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

import java.lang.ref.WeakReference

class IronSourceInterstitialAdapter(
    private val activityRef: WeakReference<Activity>,
    @JvmField internal val loadParams: IronSourceLoadParams
) : InterstitialAdapter() {
    /**
     * One Listener per adapter; register and unregister receive the same object.
     */
    private val listener: ISDemandOnlyInterstitialListener = Listener()

    override fun onLoad() {
        // Installed on every load, before the activity check.
        IronSource.setISDemandOnlyInterstitialListener(IronSourceInterstitialManager.instance)

        val activity = activityRef.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"))
            return;
        }

        // A false result leads to an ALREADY_LOADED failure, and no SDK load takes place.
        val added = IronSourceInterstitialManager.instance.register(listener, loadParams.instanceId)
        if (added) {
            IronSource.loadISDemandOnlyInterstitial(activity, loadParams.instanceId)
        } else {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_LOADED"))
        }
    }

    override fun onDestroy() {
        IronSourceInterstitialManager.instance.unregister(listener, loadParams.instanceId)
    }

    override fun onShowed(activity: Activity) {
        // The SDK shows by instance id alone.
        IronSource.showISDemandOnlyInterstitial(loadParams.instanceId)
    }

    /**
     * Readiness is read from the SDK each call; no local state is kept.
     */
    override fun isReady(): Boolean = IronSource.isISDemandOnlyInterstitialReady(loadParams.instanceId)

    /**
     * Forwards the demand-only callbacks that the manager routes to this instance id.
     */
    inner class Listener : ISDemandOnlyInterstitialListener {

        override fun onInterstitialAdReady(instanceId: String) {
            loadListener?.onLoaded()
        }

        override fun onInterstitialAdLoadFailed(instanceId: String, error: IronSourceError) {
            // The ironSource error code and message become the RequestFailed fields.
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.errorCode, error.errorMessage))
        }

        override fun onInterstitialAdOpened(instanceId: String) {
            showListener?.onShowed()
        }

        override fun onInterstitialAdClosed(instanceId: String) {
            showListener?.onDismissed()
        }

        override fun onInterstitialAdShowFailed(instanceId: String, error: IronSourceError) {
            // The ironSource error code and message become the ShowFailed fields.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.errorCode, error.errorMessage))
        }

        override fun onInterstitialAdClicked(instanceId: String) {
            showListener?.onClicked()
        }
    }
}
