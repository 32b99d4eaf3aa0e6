/*
 * Fetches ad waterfalls from a remote cache API and turns each response into a domain Waterfall.
 * Both getWaterfall overloads run their work inside requestWaterfall, which turns a failed request
 * into a WaterfallError.RequestError. The InstanceRequest overload flattens the request into a
 * WaterfallResultRequestDto, sends it through cacheApi.findNext, and hands the response to
 * mapResult. mapResult rejects failed or empty responses by throwing, filters the instance lists,
 * and applies defaults for confidence and refresh timing; several of these steps depend on
 * XMediatorToggles flags.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.domain.banner.RefreshPolicy
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.waterfall.WaterfallRepository
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.request.InstanceRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.request.WaterfallRequest
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallInfo
import com.drabenex.xmediator.core.infrastructure.api.cache.WaterfallCacheApi
import com.drabenex.xmediator.core.infrastructure.dto.AppVisibilityDto
import com.drabenex.xmediator.core.infrastructure.dto.ConsentDto
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.DiscardedCachedInstanceDto
import com.drabenex.xmediator.core.infrastructure.dto.ImpressionCountersDTO
import com.weldedor.android.xmediator.core.internal.PhaseDto
import com.drabenex.xmediator.core.infrastructure.dto.RequestCachingDto
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallInstanceMapper
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResponse
import com.drabenex.xmediator.core.infrastructure.dto.WaterfallResultRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.notification.SessionScopeDto.SessionScopeDtoMapper
import com.drabenex.xmediator.core.infrastructure.dto.toAppInfo
import com.drabenex.xmediator.core.infrastructure.dto.toSdkInfo
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.handleRequest
import retrofit2.Response

/**
 * Implements WaterfallRepository on top of the injected cacheApi, which is the only state the
 * class holds.
 */
internal class WaterfallRepositoryDefault(
    internal val cacheApi: WaterfallCacheApi
) : WaterfallRepository {

    /**
     * Delegates to FindWaterfallLambda and passes this repository to it; the requestWaterfall
     * wrapper gives it the same error mapping as the other overload.
     */
    override suspend fun getWaterfall(request: WaterfallRequest) = requestWaterfall {
        FindWaterfallLambda(this, request).invoke()
    }

    /**
     * A failed request becomes a request error carrying the HTTP failure.
     */
    private suspend fun requestWaterfall(block: suspend () -> Waterfall): Either<WaterfallError.RequestError, Waterfall> =
        when (val result = handleRequest(block)) {
            is Either.Success -> success(result.value)
            is Either.Error -> error(WaterfallError.RequestError(result.error))
        }

    /**
     * The whole body, including the mapResult call, runs inside handleRequest through
     * requestWaterfall, so an exception thrown while building the DTO or mapping the result ends
     * up on the error side.
     */
    override suspend fun getWaterfall(request: InstanceRequest) = requestWaterfall {
            // For impression counters, when adLifecycle.elapsedTime is null the elapsed time is
            // computed as clock.now() minus startTime.
            val dto = WaterfallResultRequestDto(
            sessionId = request.sessionId,
            appInfo = request.appDetails.toAppInfo(),
            sdkInfo = request.appDetails.toSdkInfo(),
            placementId = request.placementId,
            lifecycleId = request.lifecycleId,
            waterfallId = request.internalLoadResult.waterfallId,
            test = request.test,
            verbose = request.verbose,
            successInstance = request.internalLoadResult.successInstance?.let { WaterfallInstanceMapper.toWinningDto(it) },
            impressionCounters = ImpressionCountersDTO(
                null,
                null,
                request.internalLoadResult.adLifecycle.elapsedTime
                    ?: request.internalLoadResult.adLifecycle.clock.run { now() - request.internalLoadResult.adLifecycle.startTime },
                request.internalLoadResult.adLifecycle.counter
            ),
            customEventProperties = request.customProperties.all,
            userProperties = request.userProperties.run {
                // A fresh mutable map is built so the user id and the custom properties can share
                // one map.
                mutableMapOf<String, Any>().apply {
                    // A null or blank userId adds no app_user_id entry.
                    if (!userId.isNullOrBlank()) put("app_user_id", userId)
                    // Custom properties are added after app_user_id, so a custom "app_user_id" key
                    // overwrites the user id.
                    putAll(customProperties.all)
                }
            },
            type = request.type.value,
            device = DeviceDto.from(request.deviceInfo),
            extras = request.extras,
            sessionStats = SessionStatsDTO(
                request.lifetimeStats.lifetimeStatsReport.timeSinceFirstActivity.inWholeMilliseconds,
                request.lifetimeStats.lifetimeStatsReport.timeSinceLastActivity.inWholeMilliseconds,
                request.lifetimeStats.lifetimeStatsReport.sessionCount
            ),
            notificationParams = request.internalLoadResult.notifyParams ?: mapOf(),
            instances = WaterfallInstanceMapper.toDtoList(request.internalLoadResult.instances),
            waterfallExtraInstances = WaterfallInstanceMapper.toDtoList(request.internalLoadResult.extraInstances),
            waterfallExtraInstanceType = request.internalLoadResult.extraInstanceType.value,
            waterfallType = request.internalLoadResult.waterfallType.value,
            consent = ConsentDto.from(request.consent),
            phase = PhaseDto(request.phase.name),
            discardedCachedInstances = request.discardedCachedInstances?.map {
                // Each discarded cached instance contributes only its id, loss eCPM and notify
                // params.
                DiscardedCachedInstanceDto(it.id, it.lossEcpm, it.notifyParams)
            },
            sessionScope = SessionScopeDtoMapper.fromTracking(request.sessionScope),
            appStatus = AppVisibilityDto.from(request.appStatus),
            caching = if(!XMediatorToggles.requestsCachingEnabled) {
                // While request caching is toggled off, no caching section is sent.
                null
            } else {
                // When caching is on, the section is sent even if waterfallInfo or its cacheInfo
                // is null.
                RequestCachingDto(request.waterfallInfo?.cacheInfo)
            }
        )

        // The placement id and type passed to findNext come from the DTO just built, so they match
        // its body.
        mapResult(
            request.adLifecycle,
            cacheApi.findNext(dto, dto.placementId, dto.type)
        )
    }

    /**
     * Throws IllegalStateException("<code> - <message>") for a non-2xx response or a missing body;
     * otherwise it builds the Waterfall and applies defaults for absent fields.
     */
    internal fun mapResult(
        adLifecycle: AdLifecycle,
        response: Response<WaterfallResponse>
    ): Waterfall {
        if (!response.isSuccessful || response.body() == null) {
            response.raw().run {
                throw IllegalStateException("$code - $message")
            }
        }
        // The check above ensures a body is present at this point.
        val body = response.body()!!

        val fastImpressions =
            body.fastImpressionInstances?.map { it.toDomain() }
        val baseInstances =
            body.instances.map { it.toDomain() }
        // Fast-impression instances already listed separately are dropped from the main list
        val instances = if (fastImpressions?.isNotEmpty() == true) {
            // With the legacy comparison flag on, the main list is kept as is and may repeat
            // fast-impression instances.
            if (XMediatorToggles.ffiLegacyComparisonEnabled) {
                baseInstances
            } else {
                // Only instances that are flagged fastImpression and equal to an entry of
                // fastImpressions are removed.
                baseInstances.filterNot { it.fastImpression && fastImpressions.contains(it) }
            }
        } else {
            baseInstances
        }
        // With no confidence block, the timeout is Long.MAX_VALUE and the threshold is -1.
        val timeout: Long = body.confidence?.timeout ?: Long.MAX_VALUE
        val confidence: Int = body.confidence?.threshold?.toInt() ?: -1
        // A server value of 0 means no auto refresh; for example, 0 becomes null, while 45000
        // stays 45000.
        val autoRefresh: Long? = body.autoRefresh.let { if (it == 0L) null else it }
        // A null or 0 autoLoadDelay becomes 1 ms; for example, 0 → 1 and 500 → 500.
        val autoLoadDelay: Long = body.autoLoadDelay?.takeIf { it != 0L } ?: 1L
        // With the toggle on, a missing autoRefresh gives an immediate policy; for example, with
        // autoRefresh 0 the result is Immediate.instance.
        val refreshPolicy = if (XMediatorToggles.isAllowBannerDisableAutorefresh) {
            if (autoRefresh == null) {
                RefreshPolicy.Immediate.instance
            } else {
                RefreshPolicy.Milliseconds(autoRefresh, autoLoadDelay)
            }
        } else {
            // With the toggle off, the same autoRefresh 0 gives Milliseconds(30000,
            // autoLoadDelay).
            RefreshPolicy.Milliseconds(autoRefresh ?: DEFAULT_IMMEDIATE_TIME_MS, autoLoadDelay)
        }
        // The instance lists are copied into ArrayLists; a missing sbic counts as false.
        return Waterfall(
            id = body.waterfallId,
            adLifecycle = adLifecycle,
            instances = ArrayList(instances),
            fastImpressionInstances = fastImpressions?.let { ArrayList(it) },
            confidenceThreshold = confidence,
            confidenceTimeout = timeout,
            autoRefresh = refreshPolicy,
            notifyParams = body.notifyParams,
            nextPhase = body.nextPhase?.toModel(),
            serverBidsInstanceCaching = body.sbic ?: false,
            waterfallInfo = WaterfallInfo(body.cacheReason)
        )
    }

    private companion object {
        /**
         * The refresh interval in milliseconds used when the server sends no auto refresh and the
         * toggle is off.
         */
        private const val DEFAULT_IMMEDIATE_TIME_MS = 30000L
    }
}
