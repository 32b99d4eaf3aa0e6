/*
 * Routes demand-only IronSource interstitial events: each callback looks up, through the inherited
 * getListener, the listener stored for the event's instance ID, and forwards the same event and
 * arguments to it, so many ad instances can share this one listener object.
 */
package com.drabenex.xmediator.mediation.ironsource

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener
import com.ironsource.mediationsdk.logger.IronSourceError

class IronSourceInterstitialManager private constructor() :
    IronSourceManager<ISDemandOnlyInterstitialListener>(),
    ISDemandOnlyInterstitialListener {

    companion object {

        /**
         * The private constructor leaves this as the only instance, so every caller shares the
         * same object and its inherited state.
         */
        val instance = IronSourceInterstitialManager()
    }

    override fun onInterstitialAdClicked(instanceId: String) {
        // When no listener is found for the ID, the ?. call drops the event without error, and the
        // same holds for every callback below.
        getListener(instanceId)?.onInterstitialAdClicked(instanceId)
    }

    override fun onInterstitialAdClosed(instanceId: String) {
        getListener(instanceId)?.onInterstitialAdClosed(instanceId)
    }

    /**
     * The IronSourceError is passed on as the same object, with no mapping or logging here.
     */
    override fun onInterstitialAdLoadFailed(instanceId: String, error: IronSourceError) {
        getListener(instanceId)?.onInterstitialAdLoadFailed(instanceId, error)
    }

    override fun onInterstitialAdOpened(instanceId: String) {
        getListener(instanceId)?.onInterstitialAdOpened(instanceId)
    }

    override fun onInterstitialAdReady(instanceId: String) {
        getListener(instanceId)?.onInterstitialAdReady(instanceId)
    }

    override fun onInterstitialAdShowFailed(instanceId: String, error: IronSourceError) {
        getListener(instanceId)?.onInterstitialAdShowFailed(instanceId, error)
    }
}
