/*
 * Builds a single LegacyAdLoaderService the first time lazyContext's value is read, and returns
 * that same instance on every later read.
 */
package com.drabenex.xmediator.core.domain.buffer

import android.app.Application
import com.drabenex.xmediator.core.domain.waterfall.LoadRequestFactory
import com.drabenex.xmediator.core.utils.AppDispatchers

internal class LegacyAdLoaderServiceFactory(
    private val coroutineDispatchers: AppDispatchers,
    private val adLifecycleFactory: LoadRequestFactory,
    private val application: Application
) {
    /**
     * The lazy block runs only once, with the dispatchers, application and request factory this
     * factory was given.
     */
    val lazyContext = lazy {
        LegacyAdLoaderService(
            coroutineDispatchers,
            application,
            adLifecycleFactory
        )
    }
}
