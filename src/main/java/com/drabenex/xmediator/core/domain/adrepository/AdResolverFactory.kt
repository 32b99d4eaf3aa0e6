/*
 * Bundles the dependencies for resolving ads: the application, the cache registry, and the
 * waterfall and load-request factories, plus a bids factory, buffer registry and activity provider
 * that default to shared objects. The activity provider default is evaluated when the factory is
 * constructed.
 */
package com.drabenex.xmediator.core.domain.adrepository

import android.app.Application
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.waterfall.WaterfallFactory
import com.drabenex.xmediator.core.domain.buffer.BufferRegistry
import com.drabenex.xmediator.core.domain.buffer.utils.BidsFactory
import com.drabenex.xmediator.core.domain.waterfall.LoadRequestFactory
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider

class AdResolverFactory(
    val application: Application,
    val adCacheServiceFactory: AdCacheRegistry,
    val resolveWaterfallFactory: WaterfallFactory,
    val adLifecycleFactory: LoadRequestFactory,
    val bidsFactory: BidsFactory = BidsFactory,
    val notifyServiceFactory: BufferRegistry = BufferRegistry,
    val activityProvider: ActivityProvider = DependencyContainer.requireActivityProvider()
)
