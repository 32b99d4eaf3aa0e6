/*
 * Forwards Pangle banner click and dismiss callbacks to the show listener of the owning
 * PangleBannerC2SRender, reading it at each event so a listener set after load still receives
 * them; every callback is also logged at debug level.
 */
package com.drabenex.xmediator.mediation.pangle.adapter.bidder

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.loggerCategory

internal class PangleBannerInteractionListener(
    val banner: PangleBannerC2SRender
) : PAGBannerAdInteractionListener {

    override fun onAdClicked() {
        XMediatorLogger.debug(loggerCategory(Category)) { "onAdClicked" }
        banner.showListener?.onClicked()
    }

    override fun onAdDismissed() {
        XMediatorLogger.debug(loggerCategory(Category)) { "onAdDismissed" }
        banner.showListener?.onDismissed()
    }

    override fun onAdShowed() {
        XMediatorLogger.debug(loggerCategory(Category)) { "onAdShowed" }
    }
}
