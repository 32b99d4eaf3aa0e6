/*
 * Resumes a banner only while the app is in the foreground and the banner is being shown, and
 * pauses it otherwise. The two state flows are combined into one visibility flag, which is logged,
 * deduplicated and applied to the banner. The result is collected in the given scope until the
 * returned Job is cancelled, and an error is logged and ends the collection.
 */
package com.drabenex.xmediator.core.domain.banner

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class BannerLifecycleInitializer(
    private val scope: CoroutineScope,
    private val handler: BannerLifecycleHandler,
    private val banner: Banner
) {
    fun initialize(): Job {
        val appVisibilityStateFlow = handler.appVisibilityState.appVisibilityFlow
        // The banner must already have a viewable here, because a null one throws before any flow
        // is built.
        val beingShownFlow = banner.viewable!!.beingShownFlow

        return combine(appVisibilityStateFlow, beingShownFlow) { appVisibility, beingShown ->
            appVisibility == AppVisibility.Foreground && beingShown == BeingShownState.Shown
        }
            .onEach { visible ->
                XMediatorLogger.debug(bannerCategory) { "Banner lifecycle handler - Received visibility change: $visible" }
            }
            .distinctUntilChanged()
            .onEach { visible ->
                when {
                    visible -> banner.resume()
                    else -> banner.pause()
                }
            }
            .catch { error ->
                XMediatorLogger.error(bannerCategory) { "Banner lifecycle handler error: $error" }
            }
            .launchIn(scope)
    }
}
