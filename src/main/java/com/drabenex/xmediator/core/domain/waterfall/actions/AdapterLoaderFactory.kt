/*
 * Builds an AdapterLoaderDefault for one ad request, choosing the Activity reference it carries
 * and the per-format loadable factory it uses. The activity provider is read from
 * DependencyContainer when the factory is constructed, so the container must be set up first. Each
 * build call then uses either the provider's current activity or the weak reference passed in,
 * depending on a toggle.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.mediation.CachingMediationNetworkWrapperProvider
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.infrastructure.repositories.MediationNetworkMappingService
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import java.lang.ref.WeakReference

class AdapterLoaderFactory(
    private val uuid: String,
    private val application: Application,
    private val activityWeakReference: WeakReference<Activity>,
    private val adType: AdType,
    private val bannerSize: Banner.Size?,
    private val dispatchers: AppDispatchers,
    private val cachingMediationNetworkWrapperProvider: CachingMediationNetworkWrapperProvider,
    private val networkMappingService: MediationNetworkMappingService
) {

    private val activityProvider: ActivityProvider = DependencyContainer.requireActivityProvider()

    fun build(): AdapterLoaderDefault {
        // With the toggle on, the activity is read at build time rather than at construction, so
        // two builds can capture different activities.
        val ref = if (XMediatorToggles.useTopActivity) WeakReference(activityProvider.provide()) else activityWeakReference
        return AdapterLoaderDefault(
            uuid = uuid,
            networkWrapperProvider = cachingMediationNetworkWrapperProvider,
            dispatchers = dispatchers,
            application = application,
            activityReference = ref,
            adapterLoader = when (adType) {
                AdType.REWARDED -> MediationAdapterLoader()
                AdType.INTERSTITIAL -> InterstitialLoadableFactory()
                AdType.BANNER -> BannerLoadableFactory(bannerSize ?: error("Banner size should not be null"))
                AdType.APP_OPEN, AdType.NATIVE -> error("No waterfall loader for $adType")
            },
            networkMappingService = networkMappingService,
            timeProvider = DependencyContainer.createTimeProvider(),
        )
    }
}
