/*
 * Adapts the Fyber Inneractive SDK's banner flow to the mediation BannerAdapter contract. load
 * creates an ad spot and a view unit controller, exposes an empty full-width LinearLayout as view,
 * and requests the ad. FyberLoadListener reports the outcome to loadListener and, on success,
 * binds the controller into that layout. FyberAdViewEventsListener, attached after a successful
 * request, relays impression, click, expand, collapse and error events to showListener. destroy
 * releases the spot and controller and clears view.
 */
package com.drabenex.xmediator.mediation.fyber

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.fyber.utils.getFyberCategory
import com.fyber.inneractive.sdk.external.ImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdRequest
import com.fyber.inneractive.sdk.external.InneractiveAdSpot
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerWithImpressionData
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController
import com.fyber.inneractive.sdk.external.InneractiveErrorCode
import com.fyber.inneractive.sdk.external.InneractiveUnitController

internal class FyberBannerAdapter(
    val fyberLoadParams: FyberLoadParams,
    private val applicationContext: Context,
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    override var view: View? = null
    /**
     * Created in load and added to adSpot, then used on success to bind the ad into view.
     */
    private var unitController: InneractiveAdViewUnitController? = null
    private var adSpot: InneractiveAdSpot? = null
    /**
     * Left true, and the impression callback below is where onNetworkImpression is sent to
     * showListener.
     */
    override var networkImpressionAware: Boolean = true

    override fun destroy() {
        // run ignores its receiver here, so the block simply runs right after the log call.
        XMediatorLogger.debug(Category.getFyberCategory()) { "Destroying ..." }.run {
            adSpot?.destroy()
            unitController?.destroy()
            view = null
        }
    }

    override fun load() {
        XMediatorLogger.debug(Category.getFyberCategory()) { "Loading $fyberLoadParams" }
        adSpot = InneractiveAdSpotManager.get().createSpot()
        unitController = InneractiveAdViewUnitController().also {
            adSpot?.addUnitController(it)
        }

        // The container is built before the request so that a ViewGroup exists for bindView on
        // success; it matches the parent's width and wraps its content's height.
        view = LinearLayout(applicationContext).also {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            it.layoutParams = layoutParams
        }

        adSpot?.let {
            // The listener is set before requestAd so that the request's result reaches
            // FyberLoadListener.
            it.setRequestListener(FyberLoadListener())
            it.requestAd(InneractiveAdRequest(fyberLoadParams.spotId))
        }
    }

    inner class FyberLoadListener : InneractiveAdSpot.RequestListener {
        override fun onInneractiveSuccessfulAdRequest(adSpot: InneractiveAdSpot) {
            // Reads the adapter's own adSpot field rather than the callback argument, and attaches
            // the events listener to whichever controller the spot selected.
            this@FyberBannerAdapter.adSpot?.selectedUnitController?.setEventsListener(FyberAdViewEventsListener())
            // A successful request still fails the load when the spot is not ready, and a null
            // spot also counts as not ready.
            if (this@FyberBannerAdapter.adSpot?.isReady == true) {
                XMediatorLogger.debug(Category.getFyberCategory()) {
                    "Fyber adapter loads spot. Spot Id : ${adSpot.localUniqueId}"
                }
                // The spot's local unique id becomes the load info, and onLoaded is sent before
                // the view is bound.
                loadListener?.onLoaded(AdapterLoadInfo(adSpot.localUniqueId))
                // The cast depends on load having assigned a LinearLayout to view.
                unitController?.bindView(view as ViewGroup)
            } else {
                XMediatorLogger.debug(Category.getFyberCategory()) { "Fyber adapter failed loading. Spot not ready" }
                loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(errorName = "SPOT_NOT_READY"))
            }
        }

        override fun onInneractiveFailedAdRequest(
            adSpot: InneractiveAdSpot,
            error: InneractiveErrorCode
        ) {
            XMediatorLogger.debug(Category.getFyberCategory()) {
                "Fyber adapter failed loading. Spot Id : ${adSpot.localUniqueId} Error: $error"
            }
            // The SDK error enum's name becomes the errorName string, so callers see the SDK's own
            // code name.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    errorName = error.name
                )
            )
        }
    }

    inner class FyberAdViewEventsListener :
        InneractiveAdViewEventsListenerWithImpressionData {
        /**
         * This overload is left empty, so impressions are reported only from the overload that
         * receives ImpressionData.
         */
        override fun onAdImpression(adSpot: InneractiveAdSpot) {
        }

        override fun onAdImpression(adSpot: InneractiveAdSpot, data: ImpressionData) {
            XMediatorLogger.debug(Category.getFyberCategory()) {
                "on fyber banner impression. Spot Id: ${adSpot.localUniqueId}"
            }
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) { "onFyber banner clicked. Spot ${adSpot.localUniqueId}" }
            showListener?.onClicked()
        }

        override fun onAdWillOpenExternalApp(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) {
                "onFyber banner will open external app. Spot ${adSpot.localUniqueId}"
            }
            // Leaving for an external app is reported as onShowed, the same event an expand sends.
            showListener?.onShowed()
        }

        override fun onAdEnteredErrorState(
            spot: InneractiveAdSpot?,
            error: InneractiveUnitController.AdDisplayError
        ) {
            XMediatorLogger.warning(Category.getFyberCategory()) { "onFyber entered error state : ${error.message}" }
            // Every display error maps to a generic ShowFailed, and the SDK's message is only
            // logged.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed())
        }

        /**
         * Only logged; no listener is called.
         */
        override fun onAdWillCloseInternalBrowser(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) {
                "onFyber WillCloseInternalBrowser. Spot : ${adSpot.localUniqueId}"
            }
        }

        /**
         * Only logged; a resize changes no listener state.
         */
        override fun onAdResized(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) { "onFyber banner resized. Spot: ${adSpot.localUniqueId}" }
        }

        override fun onAdExpanded(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) { "onExpanded. Spot: ${adSpot.localUniqueId}" }
            showListener?.onShowed()
        }

        override fun onAdCollapsed(adSpot: InneractiveAdSpot) {
            XMediatorLogger.debug(Category.getFyberCategory()) {
                "onFyber banner is collapsed. Spot : ${adSpot.localUniqueId} "
            }
            // A collapse is reported as dismissed, pairing with the onShowed sent by onAdExpanded.
            showListener?.onDismissed()
        }
    }
}
