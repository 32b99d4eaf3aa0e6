/*
 * Exposes native ads by placement id. Each placement gets one wrapper that performs loading,
 * readiness checks and showing. Listener registration, resent load results and show failures for
 * placements that were never loaded go through a shared event notifier. A placement must be loaded
 * before isReady can report true. Until then, show reports NotRequested to the listeners instead
 * of showing anything.
 */
package com.weldedor.android.xmediator.core.api

import android.view.ViewGroup
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.native_.NativeRenderConfiguration
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.nativeads.NativeEventNotifier
import com.weldedor.android.xmediator.core.nativeads.NativeWrapper
import com.weldedor.android.xmediator.core.nativeads.NativeWrapperFactory
import java.util.concurrent.ConcurrentHashMap

/**
 * Main API to interact with the native ad format.
 */
class NativeAds internal constructor(
    private val eventNotifier: NativeEventNotifier,
    private val wrapperFactory: NativeWrapperFactory
) {
    /**
     * Holds one wrapper per placement id. Entries are added only in load and never removed here,
     * so a wrapper stays in place for every later call.
     */
    private val wrappers = ConcurrentHashMap<String, NativeWrapper>()

    fun addListener(listener: Listener) {
        XMediatorLogger.debug(Category.nativeAds) { addListenerMessage() }
        eventNotifier.addListener(listener)
    }

    fun isReady(placementId: String): Boolean {
        // A placement with no wrapper has never been loaded and counts as not ready.
        val isReady = wrappers[placementId]?.isReady ?: false
        XMediatorLogger.info(Category.nativeAds) { isReadyMessage(placementId, isReady) }
        return isReady
    }

    fun load(placementId: String) {
        XMediatorLogger.info(Category.nativeAds) { loadMessage(placementId) }
        var wrapper = wrappers[placementId]
        // Only the first load for a placement creates a wrapper, stores it and starts its load.
        // Repeat calls reuse the stored wrapper and do not call its load again.
        if (wrapper == null) {
            wrapper = wrapperFactory.create(placementId)
            wrappers[placementId] = wrapper
            wrapper.load()
        }
        // Re-notify an already available load result when enabled
        if (XMediatorToggles.isResendLoadCallbackEnabled()) {
            // If the wrapper has no stored result yet, nothing is resent. Otherwise listeners get
            // the same result again through onLoaded, even when the wrapper was just created.
            val loadResult = wrapper.loadResult
            if (loadResult != null) {
                XMediatorLogger.debug(Category.nativeAds) { resendLoadMessage(placementId) }
                eventNotifier.onLoaded(placementId, loadResult)
            }
        }
    }

    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.nativeAds) { removeListenerMessage() }
        eventNotifier.removeListener(listener)
    }

    fun show(container: ViewGroup, placementId: String, configuration: NativeRenderConfiguration, adSpace: String? = null) {
        XMediatorLogger.info(Category.nativeAds) { showMessage(placementId) }
        val wrapper = wrappers[placementId]

        // An unknown placement fails through the listeners with NotRequested rather than throwing.
        if (wrapper != null) {
            wrapper.show(container, configuration, adSpace)
        } else {
            XMediatorLogger.warning(Category.nativeAds) { notRequestedMessage(placementId) }
            eventNotifier.onFailedToShow(placementId, ShowError.NotRequested)
        }
    }

    /**
     * Listener associated to the [NativeAds] ad format.
     */
    interface Listener {

        /**
         * Notifies when the ad is loaded.
         *
         * @param placementId Placement associated with the ad that has been loaded
         * @param loadResult Contains information related with the loaded ad
         * @see [LoadResult]
         */
        fun onLoaded(placementId: String, loadResult: LoadResult) = onLoadedDefault(placementId, loadResult)
        /**
         * Implementers must override onFailedToShow, onShowed and onImpression, while onLoaded and
         * onClicked fall back to default implementations.
         */
        fun onFailedToShow(placementId: String, showError: ShowError)
        fun onShowed(placementId: String)
        fun onClicked(placementId: String) = onClickedDefault(placementId)
        fun onImpression(placementId: String, impressionData: ImpressionData)
    }

    /**
     * Builds the log texts used by the calls above. Each text interpolates the placement id and,
     * where given, the readiness flag.
     */
    private companion object {
        fun addListenerMessage() = "Called #addListener"
        fun removeListenerMessage() = "Called #removeListener"
        fun isReadyMessage(placementId: String, isReady: Boolean) = "Called #isReady { placement_id: $placementId, is_ready: $isReady"
        fun loadMessage(placementId: String) = "Called #load { placement_id: $placementId"
        fun resendLoadMessage(placementId: String) = "Resending load for placementId $placementId"
        fun showMessage(placementId: String) = "Called #show { placement_id: $placementId"
        fun notRequestedMessage(placementId: String) = "Can't show with placement_id: $placementId that was not requested"
    }
}
