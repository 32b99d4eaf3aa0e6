/*
 * Holds the four collaborators passed to its constructor, plus three more that are set once when
 * an instance is created: two shared objects and an ActivityProvider taken from
 * DependencyContainer.
 */
package com.drabenex.xmediator.core.domain.adprovider.manual

import android.app.Application
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.buffer.BufferRegistry
import com.drabenex.xmediator.core.domain.buffer.utils.BidsFactory
import com.drabenex.xmediator.core.domain.waterfall.LoadRequestFactory
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider

internal class ManualAdProviderConfig(
    val application: Application,
    val adManualResolveWaterfallFactory: ManualAdWaterfallFactory,
    val adLifecycleFactory: LoadRequestFactory,
    val coroutineDispatchers: AppDispatchers,
) {
    /**
     * BidsFactory and BufferRegistry are used by name as values, so every config shares the same
     * single instance of each.
     */
    val bidsFactory: BidsFactory = BidsFactory

    val notifyServiceFactory: BufferRegistry = BufferRegistry

    /**
     * Read from DependencyContainer once, during construction, so the container must be able to
     * supply it by then. If the container later hands out a different provider, this field does
     * not change.
     */
    val activityProvider: ActivityProvider = DependencyContainer.getActivityProvider()
}
