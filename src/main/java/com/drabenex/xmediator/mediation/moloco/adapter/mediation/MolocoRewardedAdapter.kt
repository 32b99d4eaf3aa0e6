/*
 * Connects the mediation core's rewarded lifecycle to Moloco's rewarded interstitial in two
 * stages. First, onLoad requests a RewardedInterstitialAd and passes the adapter itself as the
 * creation callback. Then invoke keeps the created ad and loads it with the bid response from
 * loadParams. Load results reach the core through loadListener, and onShowed displays the stored
 * ad and routes show, dismiss and click events to showListener and reward events to
 * rewardListener. The rewardedAd field is the one piece of state these steps share, so nothing can
 * be shown, reported ready or destroyed before creation succeeds.
 */
package com.drabenex.xmediator.mediation.moloco.adapter.mediation

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.moloco.entities.MolocoAdapter
import com.drabenex.xmediator.mediation.moloco.entities.MolocoLoadParams
import com.drabenex.xmediator.mediation.moloco.utils.loggerCategory
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Moloco
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import java.lang.ref.WeakReference

/**
 * The adapter itself serves as the callback given to Moloco.createRewardedInterstitial, which
 * hands back either a created ad or a creation error. The activity is held weakly, so the adapter
 * does not keep it alive.
 */
internal class MolocoRewardedAdapter(
    private val loadParams: MolocoLoadParams,
    private val activityRef: WeakReference<Activity>
) : RewardedAdapter(), (RewardedInterstitialAd?, MolocoAdError.AdCreateError?) -> Unit {

    /**
     * This stays null until invoke receives a created ad, and every other member reads it through
     * a null-safe call.
     */
    private var rewardedAd: RewardedInterstitialAd? = null

    /**
     * This is true only when an ad has been created and Moloco reports it as loaded. A null ad
     * makes the comparison false.
     */
    override fun isReady(): Boolean = rewardedAd?.isLoaded == true

    override fun onDestroy() {
        XMediatorLogger.debug(Category.loggerCategory) { "onDestroy" }
        rewardedAd?.destroy()
    }

    override fun onLoad() {
        XMediatorLogger.debug(Category.loggerCategory) { "onLoad" }
        // The activity only has to still exist and is not passed to Moloco. A collected activity
        // fails the load immediately with MISSING_ACTIVITY.
        val activity = activityRef.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(reason = "MISSING_ACTIVITY"))
            return
        }

        Moloco.createRewardedInterstitial(MolocoAdapter.appKey, loadParams.adUnitId, null, this@MolocoRewardedAdapter)
    }

    override fun onShowed(activity: Activity) {
        XMediatorLogger.debug(Category.loggerCategory) { "onShowed" }
        rewardedAd?.show(createShowListener())
    }

    // Receives the result of Moloco's rewarded interstitial creation
    override fun invoke(rewardedAd: RewardedInterstitialAd?, error: MolocoAdError.AdCreateError?) {
        if (rewardedAd == null) {
            // When Moloco gives neither an ad nor an error, the core still receives a complete
            // error: code -100, reason UNKNOWN_ERROR and a generic description. The name goes into
            // reason and the description into errorName.
            val errorCode = error?.errorCode ?: -100
            val errorName = error?.name ?: "UNKNOWN_ERROR"
            val description = error?.description ?: "Moloco didn't return specific error"

            XMediatorLogger.info(Category.loggerCategory) {
                "Rewarded creation failed: $errorName ($errorCode) $description"
            }
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adapterCode = errorCode,
                    reason = errorName,
                    errorName = description
                )
            )
        } else {
            // The ad is kept before load is called, so onDestroy can release it even if loading
            // never finishes.
            this.rewardedAd = rewardedAd
            rewardedAd.load(loadParams.bidResponse, createLoadListener())
        }
    }

    /**
     * A fresh listener is built for each load. Failures use the ordinal of the error type as
     * adapterCode and its name as reason, so codes follow the declaration order of Moloco's enum.
     */
    private fun createLoadListener(): AdLoad.Listener =
        object : AdLoad.Listener {
            override fun onAdLoadFailed(error: MolocoAdError) {
                XMediatorLogger.debug(Category.loggerCategory) { "Rewarded load failed: $error" }
                loadListener?.onFailedToLoad(
                    AdapterLoadError.RequestFailed(
                        adapterCode = error.errorType.ordinal,
                        reason = error.errorType.name,
                        errorName = error.description
                    )
                )
            }

            override fun onAdLoadSuccess(ad: MolocoAd) {
                XMediatorLogger.debug(Category.loggerCategory) { "onAdLoadSuccess" }
                // Success carries no details to the core beyond an empty AdapterLoadInfo.
                loadListener?.onLoaded(AdapterLoadInfo())
            }
        }

    /**
     * A new listener is built for every show call. It forwards show, failure, dismiss and click
     * events one to one, and it adds the rewarded callbacks below.
     */
    private fun createShowListener(): RewardedInterstitialAdShowListener =
        object : RewardedInterstitialAdShowListener {
            override fun onAdShowSuccess(ad: MolocoAd) {
                XMediatorLogger.debug(Category.loggerCategory) { "onAdShowSuccess" }
                showListener?.onShowed()
            }

            override fun onAdShowFailed(error: MolocoAdError) {
                XMediatorLogger.error(Category.loggerCategory) { "Rewarded show failed: $error" }
                showListener?.onFailedToShow(
                    AdapterShowError.ShowFailed(
                        adapterCode = error.errorType.ordinal,
                        errorName = error.errorType.name
                    )
                )
            }

            override fun onAdHidden(ad: MolocoAd) {
                XMediatorLogger.debug(Category.loggerCategory) { "onAdHidden" }
                showListener?.onDismissed()
            }

            override fun onAdClicked(ad: MolocoAd) {
                XMediatorLogger.debug(Category.loggerCategory) { "onAdClicked" }
                showListener?.onClicked()
            }

            // The start and completion of the video are only logged, and the core is never told
            // about them.
            override fun onRewardedVideoStarted(ad: MolocoAd) {
                XMediatorLogger.debug(Category.loggerCategory) { "onRewardedVideoStarted" }
            }

            // The core learns of a reward only when Moloco reports one here, independent of
            // whether onRewardedVideoCompleted has fired.
            override fun onUserRewarded(ad: MolocoAd) {
                XMediatorLogger.debug(Category.loggerCategory) { "onUserRewarded" }
                rewardListener?.onEarnReward()
            }

            override fun onRewardedVideoCompleted(ad: MolocoAd) {
                XMediatorLogger.debug(Category.loggerCategory) { "onRewardedVideoCompleted" }
            }
        }
}
