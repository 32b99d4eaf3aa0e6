package com.weldedor.android.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

/**
 * Main API to interact with the rewarded ad format.
 */
class RewardedAds internal constructor(
    private val eventNotifier: FullscreenEventNotifier<Listener>,
    private val rewardedAds: FullscreenAds<Rewarded>
) {

    fun addListener(listener: Listener) {
        XMediatorLogger.debug(Category.rewardedAds) { addListenerMessage() }
        eventNotifier.addListener(listener)
    }

    fun isAdSpaceCapped(adSpace: String): Boolean {
        // apply returns the capped flag unchanged. The block only logs it, and this refers to that
        // flag.
        return rewardedAds.isCapped(AdType.REWARDED, adSpace).apply {
            XMediatorLogger.info(Category.rewardedAds) { isAdSpaceCappedMessage(adSpace, this) }
        }
    }

    fun isReady(placementId: String): Boolean {
        return rewardedAds.isReady(placementId).apply {
            XMediatorLogger.info(Category.rewardedAds) { isReadyMessage(placementId, this) }
        }
    }

    /**
     * Unlike isReady(placementId), this asks whether any placement has an ad ready.
     */
    fun isReady(): Boolean {
        return rewardedAds.isReady().apply {
            XMediatorLogger.info(Category.rewardedAds) { isAnyReadyMessage(this) }
        }
    }

    /**
     * Loads an ad for the given placementId.
     * If nothing new was loaded and resending is enabled, the existing load result is notified again.
     */
    fun load(placementId: String) {
        XMediatorLogger.info(Category.rewardedAds) { loadMessage(placementId) }

        // load always runs first. Because of the short-circuit, the toggle is read only when load
        // returns false. Swapping the operands would skip loading whenever the toggle is off.
        val shouldResendLoadCallback = !rewardedAds.load(placementId) && XMediatorToggles.isResendLoadCallbackEnabled()
        if (!shouldResendLoadCallback) return

        // If no ad is loaded, or the loaded ad has no result yet, nothing is notified.
        rewardedAds.loadedAd(placementId)?.loadResult?.let {
            eventNotifier.onLoaded(placementId, it)
        }
    }

    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.rewardedAds) { removeListenerMessage() }
        eventNotifier.removeListener(listener)
    }

    /**
     * Shows any available rewarded ad on top of the given [activity].
     * Failures are logged and notified to the listeners with an empty placementId.
     */
    fun show(activity: Activity) {
        XMediatorLogger.info(Category.rewardedAds) { showAnyMessage() }

        // apply hands back the original Either unchanged. Only the Error branch has effects: it
        // logs and then notifies the listeners.
        rewardedAds.show(activity).apply {
            when (this) {
                is Either.Success -> success(value)
                is Either.Error -> {
                    // No placement was requested here, so the failure is logged and sent to
                    // listeners with an empty placementId. Listeners cannot tell which placement
                    // failed.
                    logShowError("", error)
                    eventNotifier.onFailedToShow("", error)
                    error(error)
                }
            }
        }
    }

    /**
     * Shows the ad for the given [placementId] on top of the given [activity].
     * Failures are logged and notified to the listeners.
     */
    fun show(placementId: String, activity: Activity) {
        XMediatorLogger.info(Category.rewardedAds) { showPlacementMessage(placementId) }

        rewardedAds.show(placementId, activity).apply {
            when (this) {
                is Either.Success -> success(value)
                is Either.Error -> {
                    // The failure is logged before listeners are notified, so the log entry comes
                    // before any callback reaction.
                    logShowError(placementId, error)
                    eventNotifier.onFailedToShow(placementId, error)
                    error(error)
                }
            }
        }
    }

    /**
     * Shows the ad for the given [placementId] on top of the given [activity], in the given [adSpace].
     * Failures are logged and notified to the listeners.
     */
    fun show(placementId: String, activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.rewardedAds) { showWithAdSpaceMessage(placementId, adSpace) }

        rewardedAds.show(placementId, activity, adSpace).apply {
            when (this) {
                is Either.Success -> success(value)
                is Either.Error -> {
                    logShowError(placementId, error)
                    eventNotifier.onFailedToShow(placementId, error)
                    error(error)
                }
            }
        }
    }

    /**
     * Shows any available rewarded ad on top of the given [activity], in the given [adSpace].
     * Failures are logged and notified to the listeners with an empty placementId.
     */
    fun show(activity: Activity, adSpace: String?) {
        XMediatorLogger.info(Category.rewardedAds) { showAdSpaceMessage(adSpace) }

        rewardedAds.show(activity, adSpace).apply {
            when (this) {
                is Either.Success -> success(value)
                is Either.Error -> {
                    // As in show(activity), an empty placementId stands for "any placement" in
                    // both the log and the failure callback.
                    logShowError("", error)
                    eventNotifier.onFailedToShow("", error)
                    error(error)
                }
            }
        }
    }

    /**
     * Interface definition for a callback to be invoked when the rewarded ad is processed.
     */
    interface Listener : FullscreenListener {
        /** Notifies that the user earned the reward of the ad.
         * @param placementId Placement associated with the ad
         */
        fun onEarnedReward(placementId: String)
    }

    private companion object {
        fun addListenerMessage() = "Called #addListener"
        fun removeListenerMessage() = "Called #removeListener"
        fun showAnyMessage() = "Show any rewarded"
        fun isAnyReadyMessage(isReady: Boolean) = "Is any rewarded ready: $isReady"
        fun isReadyMessage(placementId: String, isReady: Boolean) = "Is rewarded ready for placementId $placementId: ${isReady}"
        fun showFailureMessage(placementId: String, error: ShowError) = "Show error for placementId $placementId: $error"

        fun loadMessage(placementId: String) = "Load ad with placementId $placementId"
        fun isAdSpaceCappedMessage(adSpace: String, isCapped: Boolean) = "Is rewarded adSpace $adSpace capped?: $isCapped"
        fun showPlacementMessage(placementId: String) = "Show rewarded for placementId $placementId"
        fun showWithAdSpaceMessage(placementId: String, adSpace: String) = "Show rewarded for placementId $placementId with adSpace: $adSpace"
        fun showAdSpaceMessage(adSpace: String?) = "Show any rewarded with adSpace: $adSpace"
        fun showErrorLogMessage(placementId: String, error: ShowError) = "Show error for placementId $placementId: $error"
        fun showErrorMessage(placementId: String, error: ShowError) = "Show error for placementId $placementId: $error"

        /**
         * Loading is logged only at info level. NotRequested and every other show error are logged
         * as warnings.
         */
        fun logShowError(placementId: String, error: ShowError) {
            when (error) {
                ShowError.NotRequested -> {
                    XMediatorLogger.warning(Category.rewardedAds) { showErrorMessage(placementId, error) }
                }

                ShowError.Loading -> XMediatorLogger.info(Category.rewardedAds) { showErrorLogMessage(placementId, error) }
                else -> XMediatorLogger.warning(Category.rewardedAds) { showFailureMessage(placementId, error) }
            }
        }
    }
}
