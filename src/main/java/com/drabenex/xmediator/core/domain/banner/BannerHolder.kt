/*
 * Builds the view tree a banner is shown in: a BannerView2 root holding one FrameLayout container,
 * sized from the banner size in dp and centered horizontally, into which attach places the
 * network's ad view. getView returns the root, getTracker returns the BannerView2 used for
 * visibility tracking, and destroy empties both views and drops them.
 */
package com.drabenex.xmediator.core.domain.banner

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlin.math.roundToInt

internal class BannerHolder(context: Context, bannerSize: Banner.Size) : BannerContainer {

    /**
     * Kept in its own val so getTracker still returns the tracker after destroy has nulled
     * bannerView.
     */
    private val initialBannerView: BannerView2? = BannerView2(context)
    private var bannerView: ViewGroup? = initialBannerView
    private var container: FrameLayout? = FrameLayout(context)

    init {
        bannerView?.run {

            if (XMediatorToggles.isBannerBlockDescendantsFocusabilityEnabled) {
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }

            // Converts dp to pixels; for example, a width of 320 at density 2.0 gives 640 px.
            val width = (bannerSize.width * context.resources.displayMetrics.density).roundToInt()
            val height = (bannerSize.height * context.resources.displayMetrics.density).roundToInt()

            // Configures the container so it is centered horizontally on the bannerView
            container?.let {
                val params = FrameLayout.LayoutParams(width, height).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                addView(it, params)
            }
        }
    }

    override fun getView(): ViewGroup? = bannerView

    override fun getTracker(): BannerView2? = initialBannerView

    override fun destroy() {
        container?.removeAllViews()
        bannerView?.removeAllViews()
        container = null
        bannerView = null
    }

    override fun attach(view: View) {
        // Any earlier ad view is removed first, so the container holds at most one child, the one
        // BannerView2.getStateFor inspects.
        container?.removeAllViews()
        container?.addView(view)
    }
}
