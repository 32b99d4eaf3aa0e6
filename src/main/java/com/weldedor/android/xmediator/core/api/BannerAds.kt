/*
 * Keeps one banner wrapper per placement id in a concurrent map and routes the public banner calls
 * to it. create builds a wrapper and starts it loading the first time a placement is seen.
 * isReady, getView, setAdSpace and load then look that wrapper up; for an unknown placement they
 * return false or null, or log a warning, and never create one. Listeners are held by the event
 * notifier, not here. Two feature toggles decide whether a stored load result is re-sent and
 * whether load starts a new load.
 */
package com.weldedor.android.xmediator.core.api

import android.view.View
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.banner.BannerEventNotifier
import com.weldedor.android.xmediator.core.banner.BannerWrapper
import com.weldedor.android.xmediator.core.banner.BannerWrapperFactory
import java.util.concurrent.ConcurrentHashMap

class BannerAds(
    private val eventNotifier: BannerEventNotifier,
    private val wrapperFactory: BannerWrapperFactory,
) {

    /**
     * Callbacks per placement id; onLoaded and onClicked default to no-ops, while onImpression has
     * no body, so every implementer must supply it.
     */
    interface Listener {
        fun onLoaded(placementId: String, loadResult: LoadResult) {}

        fun onClicked(placementId: String) {}

        fun onImpression(placementId: String, impressionData: ImpressionData)
    }

    /**
     * Keyed by placement id; entries are added only by create and never removed in this class, so
     * a placement keeps its wrapper for the life of this object.
     */
    private val banners = ConcurrentHashMap<String, BannerWrapper>()

    fun create(placementId: String, size: Banner.Size) {
        XMediatorLogger.info(Category.BannerAds) { creatingMessage(placementId, size) }
        when (banners[placementId]) {
            null -> {
                // The wrapper is loaded before it is stored, so until the put below runs, lookups
                // for this placement still find no banner.
                val banner = wrapperFactory.create(placementId, size)
                banner.load()
                banners[placementId] = banner
            }

            else -> {
                // A second create with the same id keeps the existing wrapper, ignores the new
                // size and does not start another load.
                XMediatorLogger.warning(Category.BannerAds) { duplicateCreateMessage(placementId) }
                if (XMediatorToggles.isResendLoadCallbackEnabled()) {
                    // Re-sends only when the existing wrapper already holds a result; a null
                    // loadResult sends nothing.
                    banners[placementId]?.loadResult?.let {
                        eventNotifier.onLoaded(placementId, it)
                    }
                }
            }
        }
    }

    /**
     * A placement never passed to create reports false.
     */
    fun isReady(placementId: String): Boolean = (banners[placementId]
        ?.isReady
        ?: false)
        .also { XMediatorLogger.info(Category.BannerAds) { isReadyMessage(placementId, it) } }

    fun getView(placementId: String): View? {
        XMediatorLogger.debug(Category.BannerAds) { getViewMessage(placementId) }
        val banner = banners[placementId]
        if (banner == null) {
            XMediatorLogger.warning(Category.BannerAds) { getViewNotRequestedMessage(placementId) }
        }
        // Null when create was never called for this placement.
        return banner?.view
    }

    fun setAdSpace(placementId: String, adSpace: String?) {
        XMediatorLogger.debug(Category.BannerAds) { setAdSpaceMessage(placementId, adSpace) }
        // For an unknown placement the ad space is dropped, not kept for a later create.
        banners[placementId]
            ?.let { it.adSpace = adSpace }
            ?: run {
                XMediatorLogger.warning(Category.BannerAds) { setAdSpaceNotRequestedMessage(placementId) }
            }
    }

    /**
     * Autoload banners aren't really controlled by [load], but it can be used for requesting again
     * a loaded result.
     */
    fun load(placementId: String) {
        // The two toggles act independently: with both on, listeners first get the previous result
        // and then a fresh load starts; with both off this method does nothing.
        if (XMediatorToggles.isResendLoadCallbackEnabled()) {
            banners[placementId]?.loadResult?.let {
                // Re-sends the last load result, if any, to the listeners
                eventNotifier.onLoaded(placementId, it)
            }
        }

        // Only with this toggle on is an unknown placement logged as not requested.
        if (XMediatorToggles.isAllowBannerReloadingEnabled) {
            XMediatorLogger.info(Category.BannerAds) { manualLoadMessage(placementId) }
            banners[placementId]
                ?.load()
                ?: run {
                    XMediatorLogger.warning(Category.BannerAds) { loadNotRequestedMessage(placementId) }
                }
        }
    }

    fun addListener(listener: Listener) {
        XMediatorLogger.debug(Category.BannerAds) { addListenerMessage() }
        eventNotifier.addListener(listener)
    }

    fun removeListener(listener: Listener) {
        XMediatorLogger.debug(Category.BannerAds) { removeListenerMessage() }
        eventNotifier.removeListener(listener)
    }

    companion object {
        /**
         * These build the strings for the log lambdas above, so a message is built only when the
         * logger invokes its lambda.
         */
        private fun creatingMessage(placementId: String, size: Banner.Size) =
            "Creating with placementId $placementId, size: $size"

        private fun manualLoadMessage(placementId: String) =
            "Manual load with placementId $placementId"

        private fun isReadyMessage(placementId: String, isReady: Boolean) =
            "Is banner ready for placementId $placementId: $isReady"

        private fun getViewMessage(placementId: String) =
            "Called #getView of banner with placementId $placementId"

        private fun setAdSpaceMessage(placementId: String, adSpace: String?) =
            "Called #setAdSpace with placementId $placementId and adSpace $adSpace"

        private fun addListenerMessage() =
            "Called #addListener"

        private fun removeListenerMessage() =
            "Called #removeListener"

        private fun duplicateCreateMessage(placementId: String) =
            "Duplicate creation of banner with placementId $placementId"

        private fun loadNotRequestedMessage(placementId: String) =
            "Can't load banner with placementId $placementId that was not requested"

        private fun getViewNotRequestedMessage(placementId: String) =
            "Can't get view of banner with placementId $placementId that was not requested"

        private fun setAdSpaceNotRequestedMessage(placementId: String) =
            "Attempted to set ad space for banner with placementId $placementId that was not requested"
    }
}
