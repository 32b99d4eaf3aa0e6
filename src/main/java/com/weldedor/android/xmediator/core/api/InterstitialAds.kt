/*
 * Exposes interstitial ads by passing load, readiness, capping and show calls to a shared
 * fullscreen ads component and registering listeners with a typed event notifier. Each show
 * overload turns an Either.Error result into a log entry plus an onFailedToShow callback, while a
 * successful result is not reported from here. load can re-send a stored load result to listeners
 * when the underlying load returns false and the resend toggle is on.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

/**
 * The constructor is internal, so only code in the same module can construct this class.
 */
class InterstitialAds internal constructor(
    private val eventNotifier: FullscreenEventNotifier<Listener>,
    private val interstitialAds: FullscreenAds<Interstitial>
) {

    /**
     * Adds nothing to FullscreenListener; it types the notifier so that only this listener type
     * can be registered here.
     */
    interface Listener : FullscreenListener

    fun load(placementId: String) {
        XMediatorLogger.info(Category.InterstitialAds) { loadMessage(placementId) }
        // A true result from load sends nothing here; on false with the toggle on, the result of
        // the already loaded ad for this placement is re-sent, and nothing is sent if there is no
        // loaded ad or it has no result.
        if (!interstitialAds.load(placementId) && XMediatorToggles.isResendLoadCallbackEnabled()) {
            interstitialAds.loadedAd(placementId)?.loadResult?.let {
                eventNotifier.onLoaded(placementId, it)
            }
        }
    }

    /**
     * Unlike the overload below, this asks the component without a placement id.
     */
    fun isReady(): Boolean = interstitialAds.isReady().also {
        XMediatorLogger.info(Category.InterstitialAds) { isAnyReadyMessage(it) }
    }

    fun isReady(placementId: String): Boolean = interstitialAds.isReady(placementId).also {
        XMediatorLogger.info(Category.InterstitialAds) { isReadyMessage(placementId, it) }
    }

    /**
     * The cap check is always made for the interstitial ad type with the given ad space.
     */
    fun isAdSpaceCapped(adSpace: String): Boolean = interstitialAds.isCapped(AdType.INTERSTITIAL, adSpace).also {
        XMediatorLogger.info(Category.InterstitialAds) { isCappedMessage(adSpace, isCapped = it) }
    }

    fun show(activity: Activity) {
        XMediatorLogger.info(Category.InterstitialAds) { showAnyMessage() }
        val result = interstitialAds.show(activity)
        if (result is Either.Error) {
            // This overload has no placement id, so both the log and the listeners receive an
            // empty string in its place.
            logShowError("", result.error)
            eventNotifier.onFailedToShow("", result.error)
        }
    }

    /**
     * A failure here is reported with the given placement id, unlike the overloads without one.
     */
    fun show(placementId: String, activity: Activity) {
        XMediatorLogger.info(Category.InterstitialAds) { showPlacementMessage(placementId) }
        val result = interstitialAds.show(placementId, activity)
        if (result is Either.Error) {
            logShowError(placementId, result.error)
            eventNotifier.onFailedToShow(placementId, result.error)
        }
    }

    /**
     * Here the ad space may be null, whereas the overload with a placement id requires one.
     */
    fun show(activity: Activity, adSpace: String?) {
        XMediatorLogger.info(Category.InterstitialAds) { showAnyWithAdSpaceMessage(adSpace) }
        val result = interstitialAds.show(activity, adSpace)
        if (result is Either.Error) {
            logShowError("", result.error)
            eventNotifier.onFailedToShow("", result.error)
        }
    }

    fun show(placementId: String, activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.InterstitialAds) { showWithAdSpaceMessage(placementId, adSpace) }
        val result = interstitialAds.show(placementId, activity, adSpace)
        if (result is Either.Error) {
            logShowError(placementId, result.error)
            eventNotifier.onFailedToShow(placementId, result.error)
        }
    }

    fun addListener(listener: Listener) {
        XMediatorLogger.debug(Category.InterstitialAds) { addListenerMessage() }
        eventNotifier.addListener(listener)
    }

    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.InterstitialAds) { removeListenerMessage() }
        eventNotifier.removeListener(listener)
    }

    companion object {
        private fun loadMessage(placementId: String) = "Load ad with placementId $placementId"

        private fun showAnyMessage() = "Show any interstitial"

        private fun isAnyReadyMessage(isReady: Boolean) = "Is any interstitial ready: $isReady"

        private fun isReadyMessage(placementId: String, isReady: Boolean) = "Is interstitial ready for placementId $placementId: $isReady"

        private fun isCappedMessage(adSpace: String, isCapped: Boolean) = "Is interstitial adSpace $adSpace capped?: $isCapped"

        private fun showWithAdSpaceMessage(placementId: String, adSpace: String) = "Show interstitial for placementId $placementId with adSpace: $adSpace"

        private fun showPlacementMessage(placementId: String) = "Show interstitial for placementId $placementId"

        private fun showAnyWithAdSpaceMessage(adSpace: String?) = "Show any interstitial with adSpace: $adSpace"

        private fun showErrorMessage(placementId: String, error: ShowError) = "Show error for placementId $placementId: $error"

        private fun addListenerMessage() = "Called #addListener"

        private fun removeListenerMessage() = "Called #removeListener"

        /**
         * Chooses only the log level: Loading is logged as info and every other error,
         * NotRequested included, as a warning; the caller notifies listeners either way.
         */
        private fun logShowError(placementId: String, error: ShowError) {
            when (error) {
                ShowError.NotRequested -> XMediatorLogger.warning(Category.InterstitialAds) {
                    showErrorMessage(
                        placementId,
                        error
                    )
                }

                ShowError.Loading -> XMediatorLogger.info(Category.InterstitialAds) {
                    showErrorMessage(
                        placementId,
                        error
                    )
                }

                else -> XMediatorLogger.warning(Category.InterstitialAds) {
                    showErrorMessage(
                        placementId,
                        error
                    )
                }
            }
        }
    }
}
