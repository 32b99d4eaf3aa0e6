/*
 * Creates an ImpressionNotifier for one loaded ad. It wraps the load result as a WaterfallResult
 * and passes on the ad notifier, the uuid and the shared logger. Each call builds its own
 * AppDispatchers and a CoroutineScope on the IO dispatcher, so notifiers never share a scope.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.domain.tracking.AdNotifier
import com.drabenex.xmediator.core.domain.waterfall.entities.result.InternalLoadResult
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import kotlinx.coroutines.CoroutineScope

class DefaultNetworkImpressionTrackerFactory(private val adTypeLogger: AdTypeLogger) :
    ImpressionTrackerFactory {
    override fun createTracker(
        uuid: String,
        loadResult: InternalLoadResult,
        adNotifier: AdNotifier
    ): ImpressionNotifier {
        val dispatchers = AppDispatchers()
        return ImpressionNotifier(
            dispatchers,
            CoroutineScope(dispatchers.ioLazy.value),
            LoadResultWrapper(loadResult),
            adNotifier,
            uuid,
            adTypeLogger
        )
    }
}
