/*
 * Loads an ironSource demand-only banner for one instance id and passes its callbacks to the load
 * and show listeners. load fails if the activity is gone or the id is already in the companion
 * loadedAdUnitIds set, which all banner adapters share. Otherwise it claims the id, creates a
 * layout with the mapped size, attaches the listener, exposes the layout as view and starts the
 * load. destroy releases the id and the SDK banner only if this adapter claimed them, then
 * detaches the listener.
 */
package com.drabenex.xmediator.mediation.ironsource

import android.app.Activity
import android.view.View

import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.utils.loggerCategory
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerLayout
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyBannerListener
import com.ironsource.mediationsdk.logger.IronSourceError

import java.lang.ref.WeakReference

class IronSourceBannerAdapter(
    private val activityRef: WeakReference<Activity>,
    private val loadParams: IronSourceLoadParams,
    private val bannerSize: BannerSize
) : BannerAdapter {
    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    /**
     * Stays false; nothing in this adapter sets it.
     */
    override var networkImpressionAware: Boolean = false
    /**
     * Set to the banner layout in load.
     */
    override var view: View? = null

    private var demandOnlyBannerLayout: ISDemandOnlyBannerLayout? = null
    /**
     * True only from a successful claim in load until destroy, so destroy never removes an id that
     * another adapter holds.
     */
    private var registered: Boolean = false

    private val listener = object : ISDemandOnlyBannerListener {
        override fun onBannerAdLoaded(adUnitId: String?) {
            XMediatorLogger.info(Category.loggerCategory) {
                "Ad loaded"
            }

            // Reports success with an empty AdapterLoadInfo.
            loadListener?.onLoaded(AdapterLoadInfo())
        }

        override fun onBannerAdLoadFailed(adUnitId: String?, error: IronSourceError?) {
            XMediatorLogger.info(Category.loggerCategory) {
                // error may be null, in which case the log text is "null".
                error.toString()
            }

            // A null error gives a RequestFailed with a null code and name.
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(
                    adapterCode = error?.errorCode,
                    errorName = error?.errorMessage
                )
            )
        }

        override fun onBannerAdClicked(adUnitId: String?) {
            XMediatorLogger.debug(Category.loggerCategory) {
                "Ad clicked"
            }

            showListener?.onClicked()
        }

        override fun onBannerAdShown(adUnitId: String?) {
            showListener?.onShowed()
        }

        // Only logged; no listener is told.
        override fun onBannerAdLeftApplication(adUnitId: String?) {
            XMediatorLogger.info(Category.loggerCategory) {
                "Ad left application"
            }
        }
    }

    override fun load() {
        val id = loadParams.instanceId
        XMediatorLogger.debug(Category.loggerCategory) { "Loading" }

        val activity = activityRef.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY")
            )
            return;
        }

        // A second load for a claimed id fails with ALREADY_LOADED, even from the adapter that
        // claimed it, until destroy releases it.
        if (loadedAdUnitIds.contains(id)) {
            loadListener?.onFailedToLoad(
                AdapterLoadError.RequestFailed(null, "ALREADY_LOADED")
            )
            return;
        }
        registered = true
        loadedAdUnitIds.add(id)

        val adSize = when (bannerSize) {
            BannerSize.Phone -> ISBannerSize.BANNER
            // Tablet passes its own width and height; any size without a branch falls back to
            // BANNER.
            BannerSize.Tablet -> ISBannerSize(bannerSize.width, bannerSize.height)
            BannerSize.Mrec -> ISBannerSize.RECTANGLE
            else -> ISBannerSize.BANNER
        }
        demandOnlyBannerLayout = IronSource.createBannerForDemandOnly(activity, adSize)
        // The listener is attached before the load starts so its callbacks reach this adapter.
        demandOnlyBannerLayout?.setBannerDemandOnlyListener(listener)
        view = demandOnlyBannerLayout

        IronSource.loadISDemandOnlyBanner(activity, demandOnlyBannerLayout, id)
    }

    override fun destroy() {
        val id = loadParams.instanceId
        XMediatorLogger.info(Category.loggerCategory) { "Destroying" }

        if (registered) {
            loadedAdUnitIds.remove(id)
            IronSource.destroyISDemandOnlyBanner(id)
        }
        // Reset after release, so a second destroy does not remove the id again.
        registered = false

        demandOnlyBannerLayout?.removeBannerListener()
        demandOnlyBannerLayout = null
    }

    companion object {
        /**
         * Instance ids currently claimed by banner adapters in this process.
         */
        val loadedAdUnitIds = HashSet<String>()
    }
}
