/*
 * Wraps one AppLovin MAX banner bid as a loadable, embeddable and expirable adapter. prepareAdView
 * does the setup: it stores the callback, picks a fixed MAX format or an adaptive configuration
 * from the banner size, and creates a BannerAdView2. It then attaches one MaxAdEventListener2 as
 * both event and revenue listener, applies placement, auto-refresh and extra parameters, and
 * registers the view with the ad quality service. Finally it calls load. load and destroy reach
 * the view only through safe calls, so both do nothing before prepareAdView or after destroy.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewConfiguration
import com.applovin.sdk.AppLovinSdkUtils
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityAdInfo
import com.drabenex.xmediator.core.domain.adquality.domain.entities.AdQualityMediation
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.banner.Embeddable
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Expirable
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference

class AppLovinBannerAdapter3(
    private val bidId: String,
    private var placement: String?,
    private val bannerSize: BannerSize,
    private val adUnitId: Category,
    private val extraParameters: Map<String, Any?>,
    private val autoRefreshStarted: Boolean,
    private val autoRefreshEnabled: Boolean,
    private val disableAutoRetries: Boolean,
    private val context: Context,
    private val localParameters: Map<String, String>,
) : Loadable, Embeddable, Expirable {

    /**
     * Callback stored by prepareAdView and released by destroy.
     */
    private var bid: AdLoadCallback3? = null
    private var adView: BannerAdView2? = null

    override var loadListener: LoadableListener? = null
    override var showListener: AdapterShowListener? = null
    /**
     * The expiration listener property reads from and writes to this holder rather than a backing
     * field.
     */
    private val expirationHolder = PendingExpirationListener()
    override var expirationListener: AdapterExpirationListener?
        get() = expirationHolder.listener
        set(value) = expirationHolder.setListener(value)
    override var networkImpressionAware: Boolean = true
    override var view: View? = null


    fun describeBid(): String = "bid id:  $bidId ad type: Banner"

    fun prepareAdView(q: AdLoadCallback3) {
        this.bid = q
        // Referencia fuerte o débil al adapter según la configuración
        val loadableRef = if (AdapterFlags.useStrongReference) {
            BannerAdapterReference(null, this)
        } else {
            BannerAdapterReference(WeakReference(this), null)
        }
        val appLovinAdEventListener = MaxAdEventListener2(loadableRef, adUnitId)
        // Fixed sizes map directly to a MAX format, for example Tablet to LEADER. Adaptive yields
        // null, which selects the adaptive branch below. Any other size falls back to BANNER.
        val format = when (bannerSize) {
            BannerSize.Mrec -> MaxAdFormat.MREC
            BannerSize.Tablet -> MaxAdFormat.LEADER
            BannerSize.Phone -> MaxAdFormat.BANNER
            is BannerSize.Adaptive -> null
            else -> MaxAdFormat.BANNER
        }

        val adView: BannerAdView2
        if (format != null) {
            adView = BannerAdView2(bidId, format)
        } else {
            // With a null maxWidth, the height comes from the full-width adaptive size and the
            // width is MATCH_PARENT. Otherwise both follow that width: for example, maxWidth 320
            // dp becomes 640 px at density 2.
            val adaptiveWidth = bannerSize.maxWidth
            val heightDp = if (adaptiveWidth == null) {
                MaxAdFormat.BANNER.getAdaptiveSize(context).height
            } else {
                MaxAdFormat.BANNER.getAdaptiveSize(adaptiveWidth, context).height
            }
            val height = AppLovinSdkUtils.dpToPx(context, heightDp)
            val width = if (adaptiveWidth == null) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                AppLovinSdkUtils.dpToPx(context, adaptiveWidth)
            }

            val builder = MaxAdViewConfiguration.builder()
                .setAdaptiveType(MaxAdViewConfiguration.AdaptiveType.ANCHORED)

            if (adaptiveWidth != null) {
                builder.setAdaptiveWidth(adaptiveWidth)
            }

            val configuration = builder.build()
            adView = BannerAdView2(bidId, configuration)

            // Only adaptive views get explicit layout params here. Fixed formats keep the view's
            // own sizing.
            val layoutParams = FrameLayout.LayoutParams(width, height)
            adView.layoutParams = layoutParams
        }
        adView.setListener(appLovinAdEventListener)
        adView.setRevenueListener(appLovinAdEventListener)
        this.placement?.let {
            adView.placement = it
        }
        this.adView = adView
        if (disableAutoRetries) {
            XMediatorLogger.debug(adUnitId) { "${describeBid()} disableAutoRetries" }
            this.adView?.setExtraParameter("disable_auto_retries", "true")
        }
        // If auto-refresh is enabled, refresh is paused through setAutoRefresh(false) until
        // setAutoRefresh(true) is called. If it is disabled but was never started, refresh is
        // stopped directly. If it is disabled yet started, nothing is done here.
        if (autoRefreshEnabled) {
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            setAutoRefresh(false)
        } else if (!autoRefreshStarted) {
            adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
            XMediatorLogger.debug(adUnitId) { "${describeBid()} stopAutoRefresh" }
            this.adView?.stopAutoRefresh()
        }

        adView.session = this
        // Local parameters are set after the fixed extra parameters, so a duplicate key is set
        // last.
        localParameters.forEach { this.adView?.setExtraParameter(it.key, it.value) }
        this.view = this.adView
        // monitor may return null, in which case no quality monitoring starts. The same listener
        // serves both start arguments.
        AdQualityServiceProvider.getService().monitor(
            AdQualityAdInfo(
                adView,
                adView.adUnitId,
                AdType.BANNER,
                AdQualityMediation.MAX
            )
        )?.start(appLovinAdEventListener, appLovinAdEventListener)
        load()
    }

    /**
     * Has no effect unless auto-refresh is enabled. Disabling always stops refresh. Enabling
     * starts it only when autoRefreshStarted is true, so setAutoRefresh(true) with
     * autoRefreshStarted false does nothing.
     */
    fun setAutoRefresh(enabled: Boolean) {
        if (autoRefreshEnabled) {
            if (autoRefreshStarted && enabled) {
                XMediatorLogger.debug(adUnitId) { "${describeBid()} startAutoRefresh" }
                adView?.startAutoRefresh()
            } else if (!enabled) {
                XMediatorLogger.debug(adUnitId) { "${describeBid()} stopAutoRefresh" }
                adView?.stopAutoRefresh()
            }
        }
    }

    /**
     * Extra parameters are reapplied as local parameters on every load, just before loadAd.
     */
    override fun load() {
        extraParameters.forEach { (key, value) ->
            adView?.setLocalExtraParameter(key, value)
        }
        adView?.loadAd()
    }

    /**
     * Detaches the session and both listeners before destroying the view, so no later view
     * callback reaches this adapter. Clearing adView turns any later load into a no-op.
     */
    override fun destroy() {
        adView?.session = null
        adView?.setListener(null)
        adView?.setRevenueListener(null)
        adView?.stopAutoRefresh()
        adView?.destroy()
        adView = null
        bid = null
        showListener = null
        expirationListener = null
        view = null
    }

}
