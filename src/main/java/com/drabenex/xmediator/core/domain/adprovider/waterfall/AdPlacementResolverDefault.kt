/*
 * Turns one ad load request into either a WaterfallError or a LoadableResult. resolve switches to
 * the IO dispatcher and builds a load request for the placement. It then gathers bids through a
 * callable made by BidsFactory, creates an event tracker and a waterfall loader tied to the same
 * placement and request id, and hands the load request, bids and custom properties to that loader.
 * The cache type decides the ad type and, for banners, the ad size.
 */
package com.drabenex.xmediator.core.domain.adprovider.waterfall

import android.app.Application
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.adprovider.logDebug
import com.drabenex.xmediator.core.domain.adrepository.entities.AdCacheType
import com.drabenex.xmediator.core.domain.adrepository.entities.AdLoadData
import com.drabenex.xmediator.core.domain.adrepository.entities.toAdType
import com.drabenex.xmediator.core.domain.buffer.BufferRegistry
import com.drabenex.xmediator.core.domain.buffer.utils.BidsFactory
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.LoadRequestFactory
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.infrastructure.providers.RandomUuidGenerator
import com.drabenex.xmediator.core.infrastructure.providers.UuidGenerator
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.weldedor.android.xmediator.core.domain.context.ActivityProvider
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

internal class AdPlacementResolverDefault(
    private val application: Application,
    private val bidsFactory: BidsFactory,
    private val resolveWaterfallFactory: WaterfallFactory,
    private val notifyServiceFactory: BufferRegistry,
    private val activityProvider: ActivityProvider,
    private val adCacheType: AdCacheType,
    private val adLifecycleFactory: LoadRequestFactory,
    private val dispatchers: AppDispatchers
) {
    /**
     * Each resolve call draws a new random request id from this generator.
     */
    private val uuidGenerator: UuidGenerator = RandomUuidGenerator()

    suspend fun resolve(adLoadData: AdLoadData): Either<WaterfallError, LoadableResult> =
        withContext(dispatchers.ioLazy.value) {

            logDebug(adCacheType.toString()) { "to resolve $adLoadData" }

            val placementId: String = adLoadData.placementId
            val customProperties: CustomProperties = adLoadData.customProperties
            // The same id goes to bidding, the event tracker and the waterfall, so their work for
            // this call can be matched up.
            val requestId: String = uuidGenerator.generate()

            val waterfallEntity = adLifecycleFactory.createLoadRequest(placementId)

            // The current activity is read once, and the same weak reference is shared by bidding
            // and the waterfall, so neither step keeps the activity alive.
            val weakActivity = WeakReference(activityProvider.provide())

            val adapterContext = bidsFactory.create(
                placementId = placementId,
                requestId = requestId,
                application = application,
                activity = weakActivity,
                adCacheType = adCacheType
            )

            // Bidding completes before the waterfall loader is created, because its result is an
            // input to resolveInstance.
            val bidResult = adapterContext.invoke()

            val adType = adCacheType.toAdType()

            val notifierService = DependencyContainer.createAdEventTracker(placementId, adType, requestId)

            val waterfallLoader = resolveWaterfallFactory.createWaterfall(
                placementId = placementId,
                requestId = requestId,
                activityProvider = weakActivity,
                notifierService = notifierService,
                adSize = (adCacheType as? AdCacheType.BannerCacheType)?.size,
                adType = adCacheType.toAdType()
            )

            waterfallLoader.resolveInstance(waterfallEntity, bidResult, customProperties)
        }
}
