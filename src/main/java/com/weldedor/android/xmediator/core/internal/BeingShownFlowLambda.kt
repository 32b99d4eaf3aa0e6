/*
 * Tracks whether a banner is actually visible to the user and reacts each time that changes. It
 * combines the app's foreground state with the banner view's own being-shown flow. Only real flips
 * of `visible && foreground` reach `BannerVisibilityLambda`. The returned `Job` runs in the
 * caller's scope until cancelled.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

internal class BeingShownFlowLambda(
    private val tracker: BannerShownTracker,
    private val banner: Banner
) : suspend CoroutineScope.() -> Job {
    /**
     * `banner.viewable` must be a `ViewabilityTrackingView`, or the cast throws. `combine` emits
     * nothing until both flows have produced a value. Because `catch` sits below `onEach`, errors
     * from the visibility handler are caught too, and after one the collection stops.
     */
    override suspend fun invoke(scope: CoroutineScope): Job =
        tracker.store.appState
            .combine((banner.viewable as ViewabilityTrackingView).beingShownFlow, ::Pair)
            .map { (appState, visible) -> visible && appState.isForeground }
            .distinctUntilChanged()
            .onEach(BannerVisibilityLambda(banner)::invoke)
            .catch { BannerLifecycleErrorHandler(it)() }
            .launchIn(scope)
}
