/*
 * Connects an IronSource demand-only rewarded video instance to the RewardedAdapter contract.
 * onLoad installs IronSourceRewardedManager as the SDK's rewarded listener, claims the instance id
 * there with this adapter's Listener, and then starts the load. SDK callbacks return through the
 * manager to Listener, which forwards them to the inherited load, show and reward listeners.
 * onDestroy releases the claim.
 */
package com.drabenex.xmediator.mediation.ironsource

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.utils.getLoggerCategory
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener
import com.ironsource.mediationsdk.logger.IronSourceError
import java.lang.ref.WeakReference

internal class IronSourceRewardedAdapter(
    private val activityWeakReference: WeakReference<Activity>,
    @JvmField internal val loadParams: IronSourceLoadParams
) : RewardedAdapter() {

    /**
     * Held strongly here because the manager keeps only a weak reference, so callbacks keep
     * arriving for as long as this adapter is alive.
     */
    private val listener = Listener()

    override fun isReady(): Boolean = IronSource.isISDemandOnlyRewardedVideoAvailable(loadParams.instanceId)

    override fun onLoad() {
        // The SDK takes one rewarded listener for all instances, so the shared manager is
        // installed to dispatch by instance id.
        IronSource.setISDemandOnlyRewardedVideoListener(IronSourceRewardedManager)

        val activity = activityWeakReference.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"))

            return
        }

        val instanceId = loadParams.instanceId
        // Fails with ALREADY_LOADED while another live adapter holds this instance id, because the
        // manager routes each id to just one listener.
        if(IronSourceRewardedManager.register(listener, instanceId)) {
            // Load with ad markup when a payload is given
            val payload = loadParams.payload
            // When the payload is null, run is skipped and the elvis falls back to the plain load
            // without markup.
            payload?.run { IronSource.loadISDemandOnlyRewardedVideoWithAdm(activity, instanceId, payload) }
                ?: IronSource.loadISDemandOnlyRewardedVideo(activity, instanceId)
        } else {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(null, "ALREADY_LOADED"))
        }
    }

    override fun onShowed(activity: Activity) {
        IronSource.showISDemandOnlyRewardedVideo(loadParams.instanceId)
    }

    override fun onDestroy() {
        // Removes the entry only if it still holds this adapter's listener, so destroying an
        // adapter that was refused does not evict the current owner.
        IronSourceRewardedManager.unregister(listener, loadParams.instanceId)
    }

    inner class Listener : ISDemandOnlyRewardedVideoListener {

        override fun onRewardedVideoAdClicked(instanceId: String) {
            showListener?.onClicked()
        }

        override fun onRewardedVideoAdClosed(instanceId: String) {
            showListener?.onDismissed()
        }

        override fun onRewardedVideoAdLoadFailed(instanceId: String, ironSourceError: IronSourceError) {
            XMediatorLogger.info(Category.getLoggerCategory()) {
                "${::onRewardedVideoAdLoadFailed.name}: $ironSourceError, adapter: ${this@IronSourceRewardedAdapter}"
            }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(adapterCode = ironSourceError.errorCode, errorName = ironSourceError.errorMessage)
            )
        }

        override fun onRewardedVideoAdLoadSuccess(instanceId: String) {
            loadListener?.onLoaded()
        }

        override fun onRewardedVideoAdOpened(instanceId: String) {
            showListener?.onShowed()
        }

        override fun onRewardedVideoAdRewarded(instanceId: String) {
            rewardListener?.onEarnReward()
        }

        override fun onRewardedVideoAdShowFailed(instanceId: String, ironSourceError: IronSourceError) {
            XMediatorLogger.warning(Category.getLoggerCategory()) {
                "${::onRewardedVideoAdShowFailed.name}: $ironSourceError, adapter: ${this@IronSourceRewardedAdapter}"
            }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(adapterCode = ironSourceError.errorCode))
        }
    }
}
