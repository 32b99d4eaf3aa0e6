/*
 * Adapts an Interstitial ad to the FullscreenWrapper interface. Building the wrapper installs a
 * listener on the ad. That listener sends each ad event, tagged with the placement id, to the
 * shared event notifier. Load, show-failure and dismissal events also go to the auto-loading
 * listener. The load, show, isReady and destroy calls pass straight through to the wrapped ad.
 */
package com.weldedor.android.xmediator.core.fullscreen.interstitial

import android.app.Activity
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.InterstitialAds
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingFullscreenListener
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.fullscreen.FullscreenWrapper

class InterstitialWrapper(
    placementId: String,
    autoLoadingFullscreenListener: AutoLoadingFullscreenListener,
    eventNotifier: FullscreenEventNotifier<InterstitialAds.Listener>,
    override val ad: Interstitial,
) : FullscreenWrapper<Interstitial> {
    init {
        // This assignment replaces whatever listener the ad already had. Any later assignment
        // elsewhere would cut this wrapper off from the ad's events.
        ad.listener =
            object : Interstitial.Listener {
                override fun onClicked() {
                    eventNotifier.onClicked(placementId)
                }

                override fun onDismissed() {
                    // The auto-loading listener is told first, so its reaction to the dismissal
                    // runs before subscribers receive onDismissed.
                    autoLoadingFullscreenListener.onDismissed()
                    eventNotifier.onDismissed(placementId)
                }

                override fun onFailedToLoad(
                    loadError: LoadError,
                    result: LoadResult?,
                ) {
                    // Load failures reach only the auto-loading listener; the notifier gets no
                    // failed-load event. The error and any partial result are dropped here.
                    autoLoadingFullscreenListener.onFailedToLoad()
                }

                override fun onFailedToShow(showError: ShowError) {
                    autoLoadingFullscreenListener.onFailedToShow(showError)
                    eventNotifier.onFailedToShow(placementId, showError)
                }

                override fun onImpression(impressionData: ImpressionData) {
                    eventNotifier.onImpression(placementId, impressionData)
                }

                override fun onLoaded(loadResult: LoadResult) {
                    // Same order as dismissal: the auto-loading listener sees the result before
                    // the notifier does.
                    autoLoadingFullscreenListener.onLoaded(loadResult)
                    eventNotifier.onLoaded(placementId, loadResult)
                }

                override fun onShowed() {
                    eventNotifier.onShowed(placementId)
                }
            }
    }

    override fun destroy() = ad.destroy()

    override fun isReady(): Boolean = ad.isReady

    override fun load() = ad.load()

    override fun show(
        activity: Activity,
        options: String?,
    ) {
        // A non-null options string picks the two-argument show overload. For example,
        // show(activity, null) takes the elvis branch and calls ad.show(activity).
        options?.let { ad.show(activity, it) } ?: ad.show(activity)
    }
}
