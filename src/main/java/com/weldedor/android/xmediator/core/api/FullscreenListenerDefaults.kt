/*
 * Supplies empty fullscreen callback bodies for load, impression and click. Each deprecated
 * variant passes its arguments unchanged to the matching current method, so a body added there
 * also applies to callers of the deprecated name.
 */
package com.weldedor.android.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult

// No-op default bodies for the fullscreen listener callbacks.
internal object FullscreenListenerDefaults {

    fun onLoaded(listener: FullscreenListener, placementId: String, loadResult: LoadResult) {
    }

    /**
     * Forwards by position, so the result name need not match loadResult.
     */
    fun onLoadedDeprecated(listener: FullscreenListener, placementId: String, result: LoadResult) {
        onLoaded(listener, placementId, result)
    }

    fun onImpression(listener: FullscreenListener, placementId: String, impressionData: ImpressionData) {
    }

    /**
     * Hands data straight to onImpression, which currently does nothing, so this call has no
     * effect either.
     */
    fun onImpressionDeprecated(listener: FullscreenListener, placementId: String, data: ImpressionData) {
        onImpression(listener, placementId, data)
    }

    fun onClicked(listener: FullscreenListener, placementId: String) {
    }

    /**
     * Only forwards, so onClicked alone decides what a click does.
     */
    fun onClickedDeprecated(listener: FullscreenListener, placementId: String) {
        onClicked(listener, placementId)
    }

}
