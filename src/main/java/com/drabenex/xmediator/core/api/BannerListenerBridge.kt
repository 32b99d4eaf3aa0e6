/*
 * Exposes banner listener notifications as JVM statics, so Java code can call them as
 * BannerListenerBridge.notifyBannerX(listener, ...). Clicked, impression and prebidding
 * notifications take a non-null listener and forward to extension functions from the listeners
 * package. Displayed, show error, load result and hidden accept null and end in the empty defaults
 * below, so they do nothing.
 */
package com.drabenex.xmediator.core.api

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.listeners.defaultClicked
import com.drabenex.xmediator.core.api.listeners.defaultImpression
import com.drabenex.xmediator.core.api.listeners.defaultPrebiddingFinished

object BannerListenerBridge {
    // No-op default implementations of Banner.Listener callbacks.
    @JvmStatic
    fun defaultDisplayed(listener: Banner.Listener?) {}

    @JvmStatic
    fun defaultShowError(listener: Banner.Listener?, showError: ShowError) {}

    @JvmStatic
    fun defaultLoadResult(listener: Banner.Listener?, loadResult: LoadResult) {}

    @JvmStatic
    fun defaultHidden(listener: Banner.Listener?) {}

    /**
     * Requires a non-null listener, unlike the four nullable notify methods.
     */
    @JvmStatic
    fun notifyBannerClicked(listener: Banner.Listener) =
        listener.defaultClicked()

    /**
     * Passes null through unchanged, and defaultDisplayed ignores both the listener and null.
     */
    @JvmStatic
    fun notifyBannerDisplayed(listener: Banner.Listener?) =
        defaultDisplayed(listener)

    @JvmStatic
    fun notifyBannerShowError(listener: Banner.Listener?, error: ShowError) =
        defaultShowError(listener, error)

    @JvmStatic
    fun notifyBannerImpression(listener: Banner.Listener, impressionData: ImpressionData) =
        listener.defaultImpression(impressionData)

    @JvmStatic
    fun notifyBannerLoadResult(listener: Banner.Listener?, result: LoadResult) =
        defaultLoadResult(listener, result)

    @JvmStatic
    fun notifyBannerPrebidding(
        listener: Banner.Listener,
        prebiddingResults: PrebiddingResults,
    ) = listener.defaultPrebiddingFinished(prebiddingResults)

    @JvmStatic
    fun notifyBannerHidden(listener: Banner.Listener?) =
        defaultHidden(listener)
}
