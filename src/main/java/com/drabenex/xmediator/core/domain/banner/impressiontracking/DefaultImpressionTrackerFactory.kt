/*
 * Builds an ImpressionTracker2 for a uuid with a new AppDispatchers and a new CoroutineScope on
 * its IO dispatcher, so each tracker gets its own scope.
 */
package com.drabenex.xmediator.core.domain.banner.impressiontracking

import com.drabenex.xmediator.core.utils.AppDispatchers
import kotlinx.coroutines.CoroutineScope

class DefaultImpressionTrackerFactory : ImpressionTrackerProvider {

    override fun getTracker(uuid: String): ImpressionTracker2 {
        val dispatchers = AppDispatchers()
        return ImpressionTracker2(
            CoroutineScope(
                dispatchers.ioLazy.value
            ), dispatchers, uuid
        )
    }
}
