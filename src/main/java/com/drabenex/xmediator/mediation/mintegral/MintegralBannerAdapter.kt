/*
 * Banner adapter that builds an MBBannerView in the caller's activity, initializes it with the
 * placement and unit ids, and loads it either from a bid response or directly. Results arrive
 * through adListener. It forwards load success or failure to loadListener, and impressions, clicks
 * and full-screen shows to showListener. The view is published through view before loading starts,
 * but the bannerView field is set only after the load request returns. Both listeners are read
 * when a callback fires, so they must be set before load is called for their events to arrive.
 */
package com.drabenex.xmediator.mediation.mintegral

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
import com.drabenex.xmediator.mediation.mintegral.utils.mintegralCategory
import com.mbridge.msdk.out.BannerAdWithCodeListener
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

import java.lang.ref.WeakReference

internal class MintegralBannerAdapter(
    private val loadParams: MintegralLoadParams,
    private val activityWeakReference: WeakReference<Activity>,
    private val bannerSize: BannerSize
) : BannerAdapter {

    override var loadListener: LoadableListener? = null
    override var view: View? = null
    override var showListener: AdapterShowListener? = null
    /**
     * Set to true; the impression comes from the network's onLogImpression callback, which
     * forwards it to showListener.
     */
    override var networkImpressionAware: Boolean = true

    /**
     * Set only at the end of load, so it stays null if the activity was gone; in that case destroy
     * releases nothing and the creative id reported on success is null.
     */
    private var bannerView: MBBannerView? = null

    override fun destroy() {
        XMediatorLogger.debug(Category.mintegralCategory) { "MintegralBanner destroyed" }
        bannerView?.release()
    }

    override fun load() {
        XMediatorLogger.debug(Category.mintegralCategory) { "MintegralBanner load started" }
        // The activity is held weakly; if it has been collected, the load fails at once with
        // MISSING_ACTIVITY and no view is created.
        val activity = activityWeakReference.get()
        if (activity == null) {
            loadListener?.onFailedToLoad(
                error = AdapterLoadError.RequestFailed(null, "MISSING_ACTIVITY"),
            )
            return
        }
        val bannerView = MBBannerView(activity)
        this.view = bannerView

        // Mintegral banner size type: 2 for MREC, 3 for every other size
        val units = if (bannerSize == BannerSize.Mrec) {
            // Width and height are passed as 0 in every branch; only the size type differs.
            com.mbridge.msdk.out.BannerSize(2, 0, 0)
        } else {
            when (bannerSize) {
                BannerSize.Phone,
                BannerSize.Tablet -> com.mbridge.msdk.out.BannerSize(3, 0, 0)
                else -> com.mbridge.msdk.out.BannerSize(3, 0, 0)
            }
        }

        bannerView.apply {
            // The listener is attached before loading starts, so callbacks triggered by the load
            // reach adListener.
            init(units, loadParams.placementId, loadParams.unitId)
            setBannerAdListener(adListener)
        }

        // A non-null bid response selects loadFromBid; otherwise a plain load uses only the ids
        // given to init.
        if (loadParams.bidResponse != null) {
            XMediatorLogger.debug(Category.mintegralCategory) { "Loading MintegralBanner from bid" }
            bannerView.loadFromBid(loadParams.bidResponse)
        } else {
            XMediatorLogger.debug(Category.mintegralCategory) { "Loading MintegralBanner" }
            bannerView.load()
        }

        // destroy releases only the view stored here.
        this.bannerView = bannerView
    }

    /**
     * Declared after load in the class body, but initialized during construction, so it is ready
     * before load can run.
     */
    private val adListener = object : BannerAdWithCodeListener() {
        override fun onLoadFailedWithCode(mBridgeIds: MBridgeIds?, code: Int, msg: String?) {
            XMediatorLogger.error(Category.mintegralCategory) {
                "onLoadFailedWithCode: ids=$mBridgeIds, code=$code, msg=$msg"
            }
            // Passes the network's numeric code and message through unchanged as the adapter
            // error.
            loadListener?.onFailedToLoad(
                error = AdapterLoadError.RequestFailed(
                    adapterCode = code,
                    errorName = msg
                )
            )
        }

        override fun onLoadSuccessed(ids: MBridgeIds?) {
            XMediatorLogger.info(Category.mintegralCategory) {
                "onLoadSuccessed: ${this@MintegralBannerAdapter}, ids=$ids"
            }
            // The creative id comes from the stored view's creativeIdWithUnitId and is null while
            // the field is still unset.
            loadListener?.onLoaded(AdapterLoadInfo(creativeId = bannerView?.creativeIdWithUnitId))
        }

        override fun onLogImpression(ids: MBridgeIds?) {
            XMediatorLogger.info(Category.mintegralCategory) { "onLogImpression: $ids" }
            showListener?.onNetworkImpression()
        }

        override fun onClick(ids: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegralCategory) { "onClick: $ids" }
            showListener?.onClicked()
        }

        // This callback and the two close callbacks below are only logged; no listener is told.
        override fun onLeaveApp(ids: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegralCategory) { "onLeaveApp: $ids" }
        }

        // onShowed is sent from this full-screen callback; no other callback in this listener
        // reports a show.
        override fun showFullScreen(ids: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegralCategory) { "showFullScreen: $ids" }
            showListener?.onShowed()
        }

        override fun closeFullScreen(ids: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegralCategory) { "closeFullScreen: $ids" }
        }

        override fun onCloseBanner(ids: MBridgeIds?) {
            XMediatorLogger.debug(Category.mintegralCategory) { "onCloseBanner: $ids" }
        }
    }
}
