package com.drabenex.xmediator.core.domain.adrepository

import android.app.Application
import com.drabenex.xmediator.core.di.CoreDependencies
import com.drabenex.xmediator.core.domain.buffer.NotifyServiceFactory
import com.drabenex.xmediator.core.domain.buffer.utils.BidsFactory
import com.drabenex.xmediator.core.domain.waterfall.AdLifecycleFactory
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider

/**
 * Holds what is needed to build AdResolver instances. The defaults are evaluated when this factory
 * is constructed.
 */
class AdResolverFactory(
    val application: Application,
    val adCacheServiceFactory: AdCacheServiceFactory,
    val resolveWaterfallFactory: ResolveWaterfallFactory,
    val adLifecycleFactory: AdLifecycleFactory,
    val bidsFactory: BidsFactory = BidsFactory,
    val notifyServiceFactory: NotifyServiceFactory = NotifyServiceFactory,
    val activityProvider: ActivityProvider = CoreDependencies.toggleableActivityProvider()
)
