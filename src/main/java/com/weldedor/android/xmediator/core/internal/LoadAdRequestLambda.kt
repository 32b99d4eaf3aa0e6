/*
 * Turns a WaterfallRequest into a LoadRequestStatsModel and sends it through the repository's API,
 * then returns the parsed waterfall as a LoadResult. Bid and instance results are flattened into
 * BatchItems. Device, app status, consent, sizes, snapshots and debugging data are copied field by
 * field into the request model. The headers and the response parsing both depend on the finished
 * model and the request's ad lifecycle.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import java.util.Locale

/**
 * Builds the waterfall request model from the [WaterfallRequest] and fetches the waterfall
 */
internal class LoadAdRequestLambda(private val repository: WaterfallRepository, private val request: WaterfallRequest) :
    suspend () -> LoadResult {

    override suspend fun invoke(): LoadResult {
        // Instance items never carry an instance id, bid type or price. On success they keep
        // params and latency with no error. On failure they carry empty params, no latency and an
        // InstanceErrors description.
        val instances =
            request.bidResults.instances.map {
                val name = it.configuration.name
                when (val result = it.result) {
                    is Either.Success ->
                        BatchItem(name, null, null, null, result.value.params, it.latency.toLatency(), null)
                    is Either.Error ->
                        BatchItem(name, null, null, null, emptyMap(), null, InstanceErrors.describe(result.error))
                }
            }
        // Bid items always keep the request's instance id, bid type and latency, even on failure.
        // A price is present only on success.
        val bids =
            request.bidResults.bids.map {
                val name = it.request.id
                val instanceId = it.request.info.instanceId
                // Null when no bid type is set. Locale.US keeps the lowercase name the same on
                // every device locale.
                val bidType = it.request.info.bidType?.name?.lowercase(Locale.US)
                val latency = it.latency.toLatency()
                when (val result = it.result) {
                    is Either.Success ->
                        BatchItem(name, instanceId, bidType, result.value.price, result.value.params, latency, null)
                    is Either.Error ->
                        BatchItem(name, instanceId, bidType, null, emptyMap(), latency, InstanceErrors.describe(result.error))
                }
            }
        // Bids come first, then instance results, each in its source order.
        val items = bids + instances
        val device = request.device
        // the advertising id is moved after the installer in the domain model
        val deviceInfo =
            DeviceInfo(
                device.manufacturer,
                device.model,
                device.brand,
                device.osVersion,
                device.language,
                device.country,
                device.timeZone,
                device.carrier,
                device.connectionType,
                device.orientation,
                device.screenWidth,
                device.screenHeight,
                device.screenDensity,
                device.userAgent,
                device.deviceType,
                device.cpuArchitecture,
                device.apiLevel,
                device.batteryLevel,
                device.volume,
                device.appVersion,
                device.sdkVersion,
                device.installer,
                device.advertisingId,
                device.limitAdTracking,
                device.appSetId,
                device.androidId,
                device.isRooted,
                device.webViewVersion,
            )
        val status = request.appStatus
        val appStatus =
            AppStatus(
                status.sessionCount,
                status.sessionDuration,
                status.impressionCount,
                status.clickCount,
                status.installTime,
                status.lastUpdateTime,
            )
        // Null when there is no banner size. Otherwise width and height both come from the same
        // banner size.
        val placementSize =
            request.bannerSize?.let {
                PlacementSize(width = it.width, height = request.bannerSize.height)
            }
        val customProperties = request.customProperties.all
        val lifecycle = request.adLifecycle
        val consent = request.consent
        val consentInformation =
            ConsentData(
                consent.info.hasUserConsent,
                consent.info.doNotSell,
                consent.privacy.gdprApplies,
                consent.privacy.tcString,
                consent.privacy.usPrivacy,
                consent.info.isChildDirected,
                consent.privacy.gppString,
                consent.privacy.gppSid,
                consent.privacy.additionalConsent,
            )
        // A missing time series passes null to the mapper through the safe call.
        val snapshots = SnapshotMapper.toSnapshots(request.behavioralStatsReportTimeSeries?.lastSessionReports)

        val debugging = request.debugging
        // AB test data is sent only when debugging is present. Each targeted test keeps its id and
        // group.
        val abTestsData = if (debugging != null) {
            ABTests(
                debugging.targetedABs.map { ABTest(it.id, it.group) },
                debugging.excludeEps,
            )
        } else {
            null
        }

        // The first two TimingModel fields stay null. The load duration falls back to the time
        // elapsed since creation, for example creationTime 1000 and now 1750 give 750.
        // requestContext is taken from the repository, not from the request.
        val requestModel =
            LoadRequestStatsModel(
                requestId = request.sessionId,
                webViewInfo = request.appDetails.toWebViewInfo(),
                appDetails = request.appDetails.toInfo(),
                placementId = request.placementId,
                lifecycleId = request.lifecycleId,
                adType = request.type.value,
                testMode = request.test,
                verboseLog = request.verbose,
                customProperties = request.parameters,
                items = items,
                deviceInfo = deviceInfo,
                appStatus = appStatus,
                size = placementSize,
                userProperties = UserProperties2Mapper.toUserData(request.userProperties),
                customExtras = customProperties,
                consentInformation = consentInformation,
                globalStatsBlacklistDurations =
                    DurationConfigMapper.toDomain(
                        request.globalStatsReport.stats,
                    ),
                extras = ExtrasParser.parseExtras(request.extras),
                cachesState = CachesStateDTO.map(request.cachesState),
                timingModel =
                    TimingModel(
                        null,
                        null,
                        lifecycle.loadDuration ?: (lifecycle.clock.now() - lifecycle.creationTime),
                        lifecycle.lifecycleCount,
                    ),
                huHistoryEntries = AdSnapshot.listOf(request.behavioralStatsReportTimeSeries),
                cachedSessionReports = snapshots,
                debugging = abTestsData,
                requestContext = WaterfallRepository.requestContext(repository),
            )

        // Both headers are read from requestModel, so the model must be complete before the call.
        val loadResult =
            repository.api.fetchWaterfall(requestModel, requestModel.placementHeader(), requestModel.sessionHeader())

        // Parsing needs the lifecycle as well as the raw API result, and goes through
        // WaterfallRepository with this repository.
        return WaterfallRepository.parseWaterfallResponse(repository, lifecycle, loadResult)
    }
}
