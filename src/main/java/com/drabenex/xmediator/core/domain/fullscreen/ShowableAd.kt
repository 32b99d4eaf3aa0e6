/*
 * Wraps a loaded waterfall result so callers can check readiness and show it. The listeners held
 * here are copied onto the adapter only when show runs, so they must be set before that call. show
 * starts the adapter on this object's own coroutine scope and keeps the Job in showJob.
 */
package com.drabenex.xmediator.core.domain.fullscreen

import android.app.Activity
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.mediation.adapters.ShowableFromAdSpace
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ShowableAd(val waterfallLoaded: LoadableResult) {
    var showListener: AdapterShowListener? = null
    var rewardListener: RewardListener? = null
    var showJob: Job? = null
    /**
     * Its own parent Job keeps this scope separate from the caller's coroutines.
     */
    val scope: CoroutineScope = CoroutineScope(Job() + AppDispatchers().cacheLazy.value)

    fun isReady(): Boolean {
        logMessage { "isReady" }
        val loadable = waterfallLoaded.loadable
        // Returns false when the loadable is not a Showable.
        return loadable is Showable && loadable.isReady()
    }

    fun show(activity: Activity, placementSuffix: String?) {
        logMessage { "show" }

        val loaded = waterfallLoaded.getFallbackLoadable()

        // The reward listener is attached even when the adapter is not Showable.
        if (loaded is RewardedAdapter) {
            loaded.rewardListener = rewardListener
        }

        // If the adapter is not Showable, nothing is launched and showJob keeps its earlier value.
        if (loaded is Showable) {
            loaded.showListener = showListener
            showJob = scope.launch {
                // Only ad-space adapters with a non-null suffix get onShowed. Every other case
                // uses plain show.
                if (loaded is ShowableFromAdSpace && placementSuffix != null)
                    loaded.onShowed(activity, placementSuffix)
                else
                    loaded.show(activity)
            }
        }
    }

    private companion object {
        /**
         * The message lambda runs only inside the logger's lambda, so the string is built only
         * when the logger evaluates it.
         */
        fun resolveMessage(messageProvider: () -> String) = messageProvider.invoke()
        fun logMessage(messageProvider: () -> String) =
            XMediatorLogger.info(Category("AdShowable")) { resolveMessage(messageProvider) }
    }
}
