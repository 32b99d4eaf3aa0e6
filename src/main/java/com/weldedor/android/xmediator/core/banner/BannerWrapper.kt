/*
 * Adapts a Banner to a notifier keyed by bannerId. At construction it installs a listener that
 * forwards clicks, impressions and successful loads, tagging each with the id, and it records the
 * latest load result. The other members pass adSpace, view, readiness and loading straight through
 * to the wrapped banner.
 */
package com.weldedor.android.xmediator.core.banner

import android.view.View
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult

internal class BannerWrapper(
    private val eventNotifier: BannerEventNotifier,
    private val bannerId: String,
    private val banner: Banner,
) {

    init {
        banner.listener = object : Banner.Listener {
            override fun onClicked() {
                eventNotifier.onClicked(bannerId)
            }

            override fun onFailedToLoad(error: LoadError, result: LoadResult?) {
                // Load failures are not forwarded to the notifier
            }

            override fun onImpression(data: ImpressionData) {
                eventNotifier.onImpression(bannerId, data)
            }

            override fun onLoaded(result: LoadResult) {
                // Stored before notifying, so a notifier that reads loadResult back from this
                // wrapper already sees the new result.
                loadResult = result
                eventNotifier.onLoaded(bannerId, result)
            }
        }
    }

    var loadResult: LoadResult? = null
        private set

    var adSpace: String?
        get() = banner.adSpace
        set(value) {
            banner.adSpace = value
        }

    val view: View
        get() = banner.view

    val isReady: Boolean
        get() = banner.isReady

    fun load() {
        banner.performLoad()
    }
}
