/*
 * Routes LevelPlay impression callbacks by ad format. Register is the listener: interstitial and
 * rewarded impressions are only logged, and any other format is looked up in handlers. The sole
 * built-in handler serves banners by reporting the impression to the show listener of the adapter
 * registered under the impression's auction id.
 */
package com.drabenex.xmediator.mediation.melvelix

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.banner.MelveLixBannerHandler
import com.unity3d.mediation.impression.LevelPlayImpressionData
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener

internal object MelveLixImpressionDataHandler {

    /** Impression handlers by LevelPlay ad format. */
    val handlers: MutableMap<String, (LevelPlayImpressionData) -> Unit> = mutableMapOf(
        "banner" to ::notifyBannerImpression
    )

    private fun notifyBannerImpression(
        impressionData: LevelPlayImpressionData
    ) {
        // remove both finds and unregisters the adapter, so a second impression with the same
        // auction id reports nothing. If get() returns null, nothing is logged or reported either.
        MelveLixBannerHandler.adapters.remove(impressionData.auctionId)?.get()?.let { adapter ->
            XMediatorLogger.info(
                tag = Category.melveLixCategory,
                message = { impressionData.x3m { "LevelPlay BANNER impression received" } }
            )

            adapter.showListener?.onNetworkImpression(impressionData.toAdapterImpressionInfo())
        }
    }

    internal class Register : LevelPlayImpressionDataListener {
        override fun onImpressionSuccess(impressionData: LevelPlayImpressionData) {
            when (impressionData.adFormat) {
                "interstitial", "rewarded_video" -> {
                    XMediatorLogger.debug(
                        Category.melveLixCategory,
                        { "LevelPlay interstitial or rewarded impression received" }
                    )
                }
                else -> {
                    // The elvis branch runs only when no handler is registered, because a
                    // handler's call returns Unit, which is never null.
                    handlers[impressionData.adFormat]?.invoke(impressionData) ?: run {
                        XMediatorLogger.warning(
                            tag = Category.melveLixCategory,
                            message = {
                                impressionData.x3m { "LevelPlay impression for unknown format (${impressionData.adFormat})" }
                            },
                        )
                    }
                }
            }
        }
    }
}
