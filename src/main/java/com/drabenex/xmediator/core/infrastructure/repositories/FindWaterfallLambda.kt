/*
 * Turns one domain waterfall request into the wire DTO, sends it through the repository's cache
 * API, and hands the response back to the repository for mapping. `invoke` first copies the
 * request's fields into locals. It then converts the server-side and client-side prebid outcomes
 * into `PrebidBidDto` entries and builds the device, visibility, size, parameter, session and
 * impression parts. The assembled DTO goes to `cacheApi.find`, and `mapResult` turns the raw
 * result into a `Waterfall` using the same ad lifecycle.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest
import com.drabenex.xmediator.core.infrastructure.dto.ImpressionCountersDTO
import com.drabenex.xmediator.core.infrastructure.dto.PlacementSizeDTO
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallRequest as WaterfallRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.AppVisibilityDto
import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto.SessionScopeDtoMapper
import com.drabenex.xmediator.core.infrastructure.dto.PrebidBidDto
import com.drabenex.xmediator.core.infrastructure.dto.ConsentDto
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.CachesStateDto
import com.drabenex.xmediator.core.infrastructure.dto.mapToString
import com.drabenex.xmediator.core.infrastructure.dto.toAppInfo
import com.drabenex.xmediator.core.infrastructure.dto.toSdkInfo
import java.util.LinkedHashMap

/**
 * Holds one repository and one request. Each `invoke` rebuilds the DTO from that same request, so
 * calling it twice sends two `find` calls.
 */
internal class FindWaterfallLambda(
    private val repositoryDefault: WaterfallRepositoryDefault,
    private val waterfallRequest: WaterfallRequest,
) {

    suspend operator fun invoke(): Waterfall {
        val cacheApi = repositoryDefault.cacheApi
        val adLifecycle = waterfallRequest.adLifecycle
        val appDetails = waterfallRequest.appDetails
        val sessionId = waterfallRequest.sessionId
        val placementId = waterfallRequest.placementId
        val lifecycleId = waterfallRequest.lifecycleId
        val type = waterfallRequest.type
        val isTest = waterfallRequest.isTest
        val verbose = waterfallRequest.verbose
        val stats = waterfallRequest.stats
        val prebids = waterfallRequest.prebids
        val deviceInfo = waterfallRequest.deviceInfo
        val appStatus = waterfallRequest.appStatus
        val bannerSize = waterfallRequest.bannerSize
        val userProperties = waterfallRequest.userProperties
        val customProperties = waterfallRequest.customProperties
        val consent = waterfallRequest.consent
        val globalStatsReport = waterfallRequest.globalStatsReport
        val sessionScope = waterfallRequest.sessionScope
        val cachesState = waterfallRequest.cachesState

        // Server prebids never carry a price. A success keeps the partner id, its stats and its
        // duration as auction time. An error keeps only the partner id and the error text, with
        // empty stats and no auction time.
        val prebidResultMappers = prebids.serverResults.map { serverResult ->
            when (val result = serverResult.result) {
                is Either.Success -> PrebidBidDto(
                    adapterName = serverResult.partner.id,
                    instanceId = null,
                    bidType = null,
                    price = null,
                    stats = result.value.stats,
                    auctionTime = serverResult.duration.value,
                    prebidError = null
                )

                is Either.Error -> PrebidBidDto(
                    adapterName = serverResult.partner.id,
                    instanceId = null,
                    bidType = null,
                    price = null,
                    stats = emptyMap(),
                    auctionTime = null,
                    prebidError = result.error.mapToString()
                )
            }
        }

        // Unlike server results, client results keep the auction time on both branches and take
        // the price from a success. `bidType` is always null here.
        val instancePrebidResultsMappers = prebids.clientResults.map { clientResult ->
            val bidType: String? = null
            val auctionTime = clientResult.duration.value

            when (val result = clientResult.result) {
                is Either.Success -> PrebidBidDto(
                    adapterName = clientResult.partner.id,
                    instanceId = null,
                    bidType = bidType,
                    price = result.value.price,
                    stats = result.value.stats,
                    auctionTime = auctionTime,
                    prebidError = null
                )

                is Either.Error -> PrebidBidDto(
                    adapterName = clientResult.partner.id,
                    instanceId = null,
                    bidType = bidType,
                    price = null,
                    stats = emptyMap(),
                    auctionTime = auctionTime,
                    prebidError = result.error.mapToString()
                )
            }
        }

        val deviceDto = DeviceDto.from(deviceInfo)

        val appVisibilityDto = AppVisibilityDto(
            visibility = appStatus.visibility,
            readyPartners = appStatus.readyPartners,
            memoryAppUsage = appStatus.memoryAppUsage,
            memoryAppFreePercentage = appStatus.memoryAppFreePercentage,
            memoryAppThreshold = appStatus.memoryAppThreshold
        )

        // A null banner size (a non-banner request) leaves `placementSize` null, not zero-sized.
        val placementSize = bannerSize?.let {
            PlacementSizeDTO(it.width, it.height)
        }

        // The app user id goes in first so that custom properties with the same key take precedence
        val composedCustomProperties = LinkedHashMap<String, Any>().apply {
            // A null or blank id is skipped: an id of "  " adds no `app_user_id` entry.
            userProperties.userId?.takeIf { it.isNotBlank() }?.let {
                put("app_user_id", it)
            }
            // `putAll` overwrites an existing `app_user_id` if the custom properties hold that
            // key. `LinkedHashMap` keeps insertion order for the serialized map.
            putAll(userProperties.customProperties.all)
        }

        val lifetimeStats = globalStatsReport.lifetimeStatsReport

        // Client prebids are listed before server prebids. `customParams` carries the composed
        // user map, while `pluginParams` carries the request's custom properties unchanged.
        // Session times are sent in whole milliseconds. Impression duration uses the lifecycle's
        // recorded duration, or else the time elapsed since start: with start 1000 and now 4500 it
        // is 3500. A null session scope stays null.
        val waterfallRequestDto = WaterfallRequestDto(
            sessionId = sessionId,
            appInfo = appDetails.toAppInfo(),
            sdk = appDetails.toSdkInfo(),
            placementId = placementId,
            lifecycleId = lifecycleId,
            type = type.value,
            test = isTest,
            verbose = verbose,
            stats = stats,
            prebids = (instancePrebidResultsMappers + prebidResultMappers),
            device = deviceDto,
            appVisibility = appVisibilityDto,
            placementSize = placementSize,
            customParams = composedCustomProperties,
            pluginParams = customProperties.all,
            consent = ConsentDto.from(consent),
            sessionStats = SessionStatsDTO(
                lifetimeStats.timeSinceFirstActivity.inWholeMilliseconds,
                lifetimeStats.timeSinceLastActivity.inWholeMilliseconds,
                lifetimeStats.sessionCount
            ),
            impressionCounters = ImpressionCountersDTO(
                null,
                null,
                adLifecycle.duration ?: (adLifecycle.clock.now() - adLifecycle.startTime),
                adLifecycle.counter,
            ),
            sessionScope = sessionScope?.let { SessionScopeDtoMapper.fromTracking(it) },
            cachesState = CachesStateDto.fromCachesState(cachesState)
        )

        // Placement id and ad type are passed again beside the DTO, taken from the DTO's own
        // fields so they always match it.
        val result = cacheApi.find(
            request = waterfallRequestDto,
            placementId = waterfallRequestDto.placementId,
            adType = waterfallRequestDto.type
        )

        // The lifecycle is passed along so result mapping can relate the response to this ad's
        // lifecycle.
        return repositoryDefault.mapResult(adLifecycle, result)
    }
}
