package com.drabenex.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd2
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * An app open ad covers the screen while the app comes to the foreground; it loads and shows like an
 * [Interstitial], with no reward.
 */
public class AppOpen internal constructor(private val fullscreen: FullscreenAd2) {

    init {
        fullscreen.showResultDispatcher(false)
    }

    public interface Listener : LoadListener, ShowListener

    public companion object {
        /**
         * Creates an [AppOpen] for the placement. XMediator must have been initialized.
         */
        @JvmStatic
        public fun create(activity: Activity, placementId: String): AppOpen {
            if (!DependencyContainer.isInitialized()) {
                throw IllegalStateException("XMediator has not been initialized yet. Make sure to call XMediator.initialize()")
            }
            return AppOpen(DependencyContainer.createFullscreenAd(AdType.APP_OPEN, activity, placementId, false, false))
        }
    }

    public var listener: Listener?
        get() = fullscreen.loadListener as? Listener
        set(value) {
            fullscreen.loadListener = value
            fullscreen.showListener = value
        }

    public val isReady: Boolean
        get() = fullscreen.isShowable()

    @JvmOverloads
    public fun load(customProperties: CustomProperties = CustomProperties()) {
        fullscreen.load(customProperties)
    }

    public fun show(activity: Activity) {
        fullscreen.show(activity, null)
    }

    public fun show(activity: Activity, adSpace: String) {
        fullscreen.show(activity, adSpace)
    }

    public fun destroy() {
        fullscreen.destroy()
    }
}
