/*
 * Acts as the single rewarded video listener given to the IronSource SDK and forwards each
 * callback by instance id to the listener registered through IronSourceManager. Callbacks for an
 * id with no live listener are silently dropped: never registered, unregistered or garbage
 * collected.
 */
package com.drabenex.xmediator.mediation.ironsource

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError

object IronSourceRewardedManager : IronSourceManager<ISDemandOnlyRewardedVideoListener>(), ISDemandOnlyRewardedVideoListener {

    /**
     * Every override uses the same lookup-and-forward pattern, passing the instance id and any
     * error through unchanged.
     */
    override fun onRewardedVideoAdClicked(instanceId: String) {
        getListener(instanceId)?.onRewardedVideoAdClicked(instanceId)
    }

    override fun onRewardedVideoAdClosed(instanceId: String) {
        getListener(instanceId)?.onRewardedVideoAdClosed(instanceId)
    }

    override fun onRewardedVideoAdLoadFailed(instanceId: String, error: IronSourceError) {
        getListener(instanceId)?.onRewardedVideoAdLoadFailed(instanceId, error)
    }

    override fun onRewardedVideoAdLoadSuccess(instanceId: String) {
        getListener(instanceId)?.onRewardedVideoAdLoadSuccess(instanceId)
    }

    override fun onRewardedVideoAdOpened(instanceId: String) {
        getListener(instanceId)?.onRewardedVideoAdOpened(instanceId)
    }

    override fun onRewardedVideoAdRewarded(instanceId: String) {
        getListener(instanceId)?.onRewardedVideoAdRewarded(instanceId)
    }

    override fun onRewardedVideoAdShowFailed(instanceId: String, error: IronSourceError) {
        getListener(instanceId)?.onRewardedVideoAdShowFailed(instanceId, error)
    }
}
