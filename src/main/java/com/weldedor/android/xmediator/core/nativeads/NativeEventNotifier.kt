/*
 * Fans native-ad events out to every registered listener, and itself implements the listener
 * interface so it can stand in wherever one listener is expected. Registration changes and event
 * dispatches are all launched as coroutines on one scope, built from the constructor's context
 * with the main dispatcher as default. As a result, the listener set is only touched from that
 * context, and each call returns before any listener runs.
 */
package com.weldedor.android.xmediator.core.nativeads

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.NativeAds
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class NativeEventNotifier(
    context: CoroutineContext = Dispatchers.Main
) : NativeAds.Listener {
    private val scope = CoroutineScope(context)
    /**
     * A linked set keeps listeners in registration order and ignores a second add of the same
     * listener.
     */
    private val listeners = linkedSetOf<NativeAds.Listener>()

    fun addListener(listener: NativeAds.Listener) =
        runOnMainThread { listeners.add(listener) }

    fun removeListener(listener: NativeAds.Listener) =
        runOnMainThread { listeners.remove(listener) }

    override fun onLoaded(placementId: String, result: LoadResult) {
        runOnMainThread {
            listeners.forEach { it.onLoaded(placementId, result) }
        }
    }

    override fun onShowed(placementId: String) {
        runOnMainThread {
            listeners.forEach { it.onShowed(placementId) }
        }
    }

    override fun onImpression(placementId: String, data: ImpressionData) {
        runOnMainThread {
            listeners.forEach { it.onImpression(placementId, data) }
        }
    }

    override fun onClicked(placementId: String) {
        runOnMainThread {
            listeners.forEach { it.onClicked(placementId) }
        }
    }

    override fun onFailedToShow(placementId: String, error: ShowError) {
        runOnMainThread {
            listeners.forEach { it.onFailedToShow(placementId, error) }
        }
    }

    /**
     * launch queues the work instead of running it inline, so callers on any thread hand it to the
     * scope's context.
     */
    private fun runOnMainThread(function: () -> Unit) {
        scope.launch { function() }
    }
}
