package com.weldedor.android.xmediator.core.fullscreen.appopen

import android.app.Activity
import com.drabenex.xmediator.core.api.AppOpen
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.AppOpenAds
import com.weldedor.android.xmediator.core.fullscreen.AutoLoadingFullscreenListener
import com.weldedor.android.xmediator.core.fullscreen.FullscreenEventNotifier
import com.weldedor.android.xmediator.core.fullscreen.FullscreenWrapper

/**
 * Adapts an AppOpen to FullscreenWrapper, as the interstitial wrapper does for its format.
 */
class AppOpenWrapper(
    placementId: String,
    autoLoadingFullscreenListener: AutoLoadingFullscreenListener,
    eventNotifier: FullscreenEventNotifier<AppOpenAds.Listener>,
    override val ad: AppOpen,
) : FullscreenWrapper<AppOpen> {
    init {
        ad.listener =
            object : AppOpen.Listener {
                override fun onClicked() = eventNotifier.onClicked(placementId)

                override fun onDismissed() {
                    autoLoadingFullscreenListener.onDismissed()
                    eventNotifier.onDismissed(placementId)
                }

                override fun onFailedToLoad(loadError: LoadError, result: LoadResult?) =
                    autoLoadingFullscreenListener.onFailedToLoad()

                override fun onFailedToShow(showError: ShowError) {
                    autoLoadingFullscreenListener.onFailedToShow(showError)
                    eventNotifier.onFailedToShow(placementId, showError)
                }

                override fun onImpression(impressionData: ImpressionData) = eventNotifier.onImpression(placementId, impressionData)

                override fun onLoaded(loadResult: LoadResult) {
                    autoLoadingFullscreenListener.onLoaded(loadResult)
                    eventNotifier.onLoaded(placementId, loadResult)
                }

                override fun onShowed() = eventNotifier.onShowed(placementId)
            }
    }

    override fun destroy() = ad.destroy()

    override fun isReady(): Boolean = ad.isReady

    override fun load() = ad.load()

    override fun show(activity: Activity, options: String?) {
        options?.let { ad.show(activity, it) } ?: ad.show(activity)
    }
}
