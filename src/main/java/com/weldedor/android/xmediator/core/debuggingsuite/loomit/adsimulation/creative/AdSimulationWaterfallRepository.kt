/*
 * Supplies a fixed, locally built waterfall holding one simulation adapter in place of a fetched
 * one. Both find and findNext call buildWaterfall, passing only the request's lifecycle key, and
 * always return success, so no HttpError is produced here. Each call builds a new waterfall, so
 * the random shuffle weight and the developer settings are read afresh every time.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative

import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.internal.AdLifecycleKey
import com.weldedor.android.xmediator.core.internal.AdapterConfig
import com.weldedor.android.xmediator.core.internal.AdapterConfigOrigin
import com.weldedor.android.xmediator.core.internal.BannerRefreshRates
import com.weldedor.android.xmediator.core.internal.DefaultSettings
import com.weldedor.android.xmediator.core.internal.FetchNextWaterfall
import com.weldedor.android.xmediator.core.internal.OriginTypeParser
import com.weldedor.android.xmediator.core.internal.ResultFinder
import com.weldedor.android.xmediator.core.internal.Waterfall
import com.weldedor.android.xmediator.core.internal.WaterfallRequest
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

internal class AdSimulationWaterfallRepository : ResultFinder {

    private val developerSettingsHelper = DeveloperSettingsHelper

    private fun buildWaterfall(lifecycleKey: AdLifecycleKey): Waterfall {
        val networkName = OriginTypeParser.parse("xmediator_ad_simulation")

        // The location map holds keys defined by AdSimulationLoadParams. With Map.plus, entries
        // from developer settings replace the auto_refresh "true" and refresh_time "10000"
        // defaults when a key clashes. nextInt(1, 101) yields 1 to 100, so shuffleWeight ranges
        // from 0.01 to 1.00.
        val adapterConfig = AdapterConfig(
            adapterInstanceAlias = "loomit_ad_simulation_instance",
            adapterName = "LoomitAdSimulationInstance",
            mediation = "com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative.LoomitAdSimulationMediation",
            network = networkName,
            placementCappingHit = false,
            defaultInstance = true,
            location = mapOf(
                AdSimulationLoadParams.KEY_AUTO_REFRESH to "true",
                AdSimulationLoadParams.KEY_REFRESH_TIME to "10000"
            ).plus(developerSettingsHelper.adSimulationLoadParams),
            shuffleWeight = Random.nextInt(1, 101) / 100f,
            loadTimeout = 30.seconds,
            priceFloor = -1,
            segments = null,
            origin = AdapterConfigOrigin.MEDIATION,
            12,
            false,
        )

        // The adapters list holds only adapterConfig, so this waterfall has a single adapter, and
        // its id is the same on every call.
        return Waterfall(
            id = "loomit_ad_simulation",
            lifecycleKey = lifecycleKey,
            adapters = listOf(adapterConfig),
            captureSampleRate = 0,
            ttl = Duration.ZERO,
            defaultSettings = DefaultSettings.DEFAULT,
            notificationUrls = mapOf("server_bids" to emptyList()),
            siPlacementId = null,
            customTargetingOnMobile = false,
            bannerRefreshRates = BannerRefreshRates(),
            adFormatMapping = null,
        )
    }

    override suspend fun find(request: WaterfallRequest): Either<HttpError, Waterfall> {
        // Every field of the request other than adLifecycle is ignored.
        return success(buildWaterfall(request.adLifecycle))
    }

    override suspend fun findNext(request: FetchNextWaterfall): Either<HttpError, Waterfall> {
        // Builds the same waterfall as find, keyed by the request's lifecycleKey.
        return success(buildWaterfall(request.lifecycleKey))
    }
}
