/*
 * Wraps a FullscreenAd2 built for the rewarded ad type, and forwards load, show, readiness checks
 * and destroy to it. Instances come only from create, which needs the dependency container to be
 * initialized first. One Listener object fills the load, show and reward listener slots at once.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.RewardListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.fullscreen.FullscreenAd2
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

class Rewarded internal constructor(private val fullscreen: FullscreenAd2) {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
			activity: Activity,
			placementId: String,
			autoLoad: Boolean = false,
			autoShow: Boolean = false
        ): Rewarded {
			// Fails before any ad object is built, so calling create before initialization throws
			// instead of returning a half-wired Rewarded.
			if (!DependencyContainer.isInitialized()) {
				throw IllegalStateException("XMediator has not been initialized yet. Make sure to call XMediator.initialize()")
			}

			return Rewarded(
				DependencyContainer.createFullscreenAd(
					AdType.REWARDED,
					activity,
					placementId,
					autoLoad,
					autoShow
				)
			)
        }
    }

    var listener: Listener?
        get() = fullscreen.loadListener as? Listener
        set(value) {
			fullscreen.loadListener = value
			fullscreen.showListener = value
			fullscreen.rewardListener = value
        }

    fun show(activity: Activity) {
        // Passes a null ad space when the caller gives none.
        fullscreen.show(activity, null)
    }

    fun show(activity: Activity, adSpace: String) {
        fullscreen.show(activity, adSpace)
    }

    @JvmOverloads
    fun load(customProperties: CustomProperties = CustomProperties()) {
        fullscreen.load(customProperties)
    }

    fun destroy() = fullscreen.destroy()
    /**
     * Readiness is whatever the wrapped ad reports as showable.
     */
    fun isReady() = fullscreen.isShowable()

    interface Listener : LoadListener, ShowListener, RewardListener
}
