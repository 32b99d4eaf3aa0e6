/*
 * Supplies empty banner callback bodies, with each deprecated variant forwarding its arguments
 * unchanged to the current method, so both versions share one behaviour.
 */
package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.LoadResult

// No-op default bodies for the banner listener callbacks.
internal object BannerListenerDefaults {

    fun onLoaded(listener: BannerAds.Listener, placementId: String, loadResult: LoadResult) {
    }

    /**
     * The argument goes by position, so its other name does not matter, and any body later added
     * to onLoaded also runs here.
     */
    fun onLoadedDeprecated(listener: BannerAds.Listener, placementId: String, result: LoadResult) {
        onLoaded(listener, placementId, result)
    }

    fun onClicked(listener: BannerAds.Listener, placementId: String) {
    }

    fun onClickedDeprecated(listener: BannerAds.Listener, placementId: String) {
        onClicked(listener, placementId)
    }

}
