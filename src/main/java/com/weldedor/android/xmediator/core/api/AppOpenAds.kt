/*
 * Public app open ads API that logs every call and delegates to a shared FullscreenAds instance
 * for loading, readiness, capping and showing. Show failures come back as Either.Error, are logged
 * at a level chosen by error kind and are reported to listeners through the
 * FullscreenEventNotifier, which also holds the listeners added here. Successful shows produce no
 * callback from this class.
 */
package com.weldedor.android.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.AppOpen
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.fullscreen.FullscreenAds
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier

class AppOpenAds internal constructor(
    private val eventNotifier: FullscreenEventNotifier<Listener>,
    private val appOpenAds: FullscreenAds<AppOpen>
) {

    fun load(placementId: String) {
        // Messages are passed as lambdas, so their text is built only if the logger invokes them.
        XMediatorLogger.info(Category.appOpenAds) { loadMessage(placementId) }
        // When load returns false and the resend toggle is on, the load result of the ad already
        // held for this placement is sent to listeners again; a missing ad or result sends
        // nothing.
        if (!appOpenAds.load(placementId) && XMediatorToggles.isResendLoadCallbackEnabled()) {
            appOpenAds.loadedAd(placementId)?.loadResult?.let { loadResult ->
                eventNotifier.onLoaded(
                    placementId,
                    loadResult
                )
            }
        }
    }

    fun isReady(placementId: String): Boolean {
        val isReady = appOpenAds.isReady(placementId)
        XMediatorLogger.info(Category.appOpenAds) { isReadyMessage(placementId, isReady) }
        return isReady
    }

    /**
     * Asks about any placement, not a particular one, and logs the answer before returning it.
     */
    fun isReady(): Boolean =
        appOpenAds.isReady().also {
            XMediatorLogger.info(Category.appOpenAds) { isAnyReadyMessage(it) }
        }

    fun isAdSpaceCapped(adSpace: String): Boolean =
        appOpenAds.isCapped(adType = AdType.APP_OPEN, adSpace = adSpace).also {
            XMediatorLogger.info(Category.appOpenAds) { isCappedMessage(adSpace, it) }
        }

    fun show(placementId: String, activity: Activity) {
        XMediatorLogger.info(Category.appOpenAds) { showMessage(placementId) }
        // Only errors need handling here; a successful show returns without notifying listeners
        // from this class.
        when (val result = appOpenAds.show(placementId, activity)) {
            is Either.Error -> {
                logShowError(placementId, result.error)
                eventNotifier.onFailedToShow(placementId, result.error)
            }
            is Either.Success -> Unit
        }
    }

    /**
     * Same flow as the two-argument show, with the ad space passed on to FullscreenAds.
     */
    fun show(placementId: String, activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.appOpenAds) { showWithAdSpaceMessage(placementId, adSpace) }
        when (val result = appOpenAds.show(placementId, activity, adSpace)) {
            is Either.Error -> {
                logShowError(placementId, result.error)
                eventNotifier.onFailedToShow(placementId, result.error)
            }
            is Either.Success -> Unit
        }
    }

    /**
     * With no placement, errors are logged and reported with an empty placement id.
     */
    fun show(activity: Activity) {
        XMediatorLogger.info(Category.appOpenAds) { showAnyMessage() }
        when (val result = appOpenAds.show(activity)) {
            is Either.Error -> {
                logShowError("", result.error)
                eventNotifier.onFailedToShow("", result.error)
            }
            is Either.Success -> Unit
        }
    }

    /**
     * Combines the any-placement show with an ad space; failures again use an empty placement id.
     */
    fun show(activity: Activity, adSpace: String) {
        XMediatorLogger.info(Category.appOpenAds) { showAnyWithAdSpaceMessage(adSpace) }
        when (val result = appOpenAds.show(activity, adSpace)) {
            is Either.Error -> {
                logShowError("", result.error)
                eventNotifier.onFailedToShow("", result.error)
            }
            is Either.Success -> Unit
        }
    }

    /**
     * Listener registration is held by the event notifier, which also receives the failure events
     * sent by the show methods.
     */
    fun addListener(listener: Listener) {
        XMediatorLogger.debug(Category.appOpenAds) { addListenerMessage() }
        eventNotifier.addListener(listener)
    }

    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.appOpenAds) { removeListenerMessage() }
        eventNotifier.removeListener(listener)
    }

    /**
     * Declares no members of its own; it gives FullscreenListener an app open specific type, which
     * the notifier is parameterized with.
     */
    interface Listener : FullscreenListener

    /**
     * Private helpers that build log text and choose a log level for show failures; the text
     * includes the placement id or ad space so log lines can be told apart per call.
     */
    private companion object {

        fun loadMessage(placementId: String) =
            "Load ad with placementId $placementId"

        fun isReadyMessage(placementId: String, isReady: Boolean) =
            "Is app open ready for placementId $placementId: $isReady"

        fun isAnyReadyMessage(isReady: Boolean) =
            "Is any app open ready: $isReady"

        fun isCappedMessage(adSpace: String, capped: Boolean) =
            "Is app open adSpace $adSpace capped?: $capped"

        fun addListenerMessage() =
            "Called #addListener"

        fun removeListenerMessage() =
            "Called #removeListener"

        fun showMessage(placementId: String) =
            "Show app open for placementId $placementId"

        fun showWithAdSpaceMessage(placementId: String, adSpace: String) =
            "Show app open for placementId $placementId with adSpace: $adSpace"

        fun showAnyMessage() =
            "Show any app open"

        fun showAnyWithAdSpaceMessage(adSpace: String) =
            "Show any app open with adSpace: $adSpace"

        fun showErrorMessage(placementId: String, error: ShowError) =
            "Show error for placementId $placementId: $error"

        // Not requested is a warning, still loading only info, anything else a warning
        fun logShowError(placementId: String, error: ShowError) {
            when (error) {
                ShowError.NotRequested ->
                    XMediatorLogger.warning(Category.appOpenAds) { showErrorMessage(placementId, error) }
                ShowError.Loading ->
                    XMediatorLogger.info(Category.appOpenAds) { showErrorMessage(placementId, error) }
                else ->
                    XMediatorLogger.warning(Category.appOpenAds) { showErrorMessage(placementId, error) }
            }
        }
    }
}
