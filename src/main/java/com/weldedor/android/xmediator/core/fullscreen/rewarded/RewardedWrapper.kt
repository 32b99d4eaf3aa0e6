/*
 * Adapts a Rewarded ad to the FullscreenWrapper interface, working the same way as the
 * interstitial wrapper. The listener installed at construction forwards each ad event, with the
 * placement id, to the event notifier. It also routes load results, load failures, show failures
 * and dismissals to the auto-loading listener. The earned-reward event is extra and goes to the
 * notifier alone. The lifecycle calls delegate directly to the wrapped ad.
 */
package com.weldedor.android.xmediator.core.fullscreen.rewarded

import android.app.Activity
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.RewardedAds
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingFullscreenListener
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.fullscreen.FullscreenWrapper
import com.weldedor.android.xmediator.core.fullscreen.onEarnedReward

class RewardedWrapper(
    placementId: String,
    autoLoadingFullscreenListener: AutoLoadingFullscreenListener,
    eventNotifier: FullscreenEventNotifier<RewardedAds.Listener>,
    override val ad: Rewarded,
) : FullscreenWrapper<Rewarded> {
    init {
        // This overwrites any listener set on the ad before, so the wrapper must stay the last to
        // assign it, or notifications stop.
        ad.listener =
            object : Rewarded.Listener {
                override fun onClicked() {
                    eventNotifier.onClicked(placementId)
                }

                override fun onDismissed() {
                    // The auto-loading listener runs ahead of the public dismissal callback.
                    autoLoadingFullscreenListener.onDismissed()
                    eventNotifier.onDismissed(placementId)
                }

                override fun onEarnedReward() {
                    // Rewards are reported only to subscribers; the auto-loading listener never
                    // hears of them.
                    eventNotifier.onEarnedReward(placementId)
                }

                override fun onFailedToLoad(
                    loadError: LoadError,
                    result: LoadResult?,
                ) {
                    // Subscribers receive no failed-load event. Only the auto-loading listener
                    // learns of it, and the error details are discarded.
                    autoLoadingFullscreenListener.onFailedToLoad()
                }

                override fun onFailedToShow(showError: ShowError) {
                    // Both receivers get the same ShowError, the auto-loading listener first.
                    autoLoadingFullscreenListener.onFailedToShow(showError)
                    eventNotifier.onFailedToShow(placementId, showError)
                }

                override fun onImpression(impressionData: ImpressionData) {
                    eventNotifier.onImpression(placementId, impressionData)
                }

                override fun onLoaded(loadResult: LoadResult) {
                    // Loaded results go to the auto-loading listener first, then to the notifier
                    // together with the placement id.
                    autoLoadingFullscreenListener.onLoaded(loadResult)
                    eventNotifier.onLoaded(placementId, loadResult)
                }

                override fun onShowed() {
                    eventNotifier.onShowed(placementId)
                }
            }
    }

    override fun destroy() = ad.destroy()

    override fun isReady(): Boolean = ad.isReady()

    override fun load() = ad.load()

    override fun show(
        activity: Activity,
        options: String?,
    ) {
        // With options null the elvis branch falls back to the one-argument show. A non-null
        // string is passed to the overload that takes options.
        options?.let { ad.show(activity, it) } ?: ad.show(activity)
    }
}
