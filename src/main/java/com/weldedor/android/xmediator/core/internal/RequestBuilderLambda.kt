/*
 * Builds the complete waterfall request body from an ad request context and the repository's app
 * info, then sends it. Most values come straight from the context: its ad request, device info,
 * consent and cache snapshot. SDK details come from SdkInfo. The body is built with positional
 * constructor arguments, so the argument order must match the parameter order of
 * WaterfallRequestBody exactly. The API call gets the body plus two parameters derived from it.
 * The raw response goes back to the repository together with the context's timer, and invoke
 * returns whatever the repository returns.
 */
package com.weldedor.android.xmediator.core.internal

class RequestBuilderLambda(
    private val service: WaterfallRepository,
    private val request: AdRequestContext
) {

    // Builds the waterfall request body, sends it and hands the response back to the repository
    suspend operator fun invoke(): Any? {
        // The context's timer is handed to handleResponse. The ad request's own timer, read below,
        // is used only for the timing values.
        val timer = request.timer
        val api = service.api
        val appInfo = service.appInfo
        val adRequest = request.adRequest
        val deviceInfo = request.deviceInfo
        val consent = request.consent
        val attemptTimer = adRequest.timer
        // Every argument is positional. When inserting or reordering a field, shift all later
        // arguments so each value still lands on the intended parameter.
        val body = WaterfallRequestBody(
            request.placementId,
            request.adFormat.toFormatDto(),
            request.adFormat.toFormatSettingsDto(),
            request.sessionId,
            request.lifecycleId,
            adRequest.waterfallId,
            request.testMode,
            request.verboseLogging,
            adRequest.instances.toInstanceDtoList(),
            adRequest.selectedInstance?.toInstanceDto(),
            request.customProperties.getAll(),
            request.userProperties.toUserPropertiesDto(),
            request.adType.value,
            DeviceInfoRequestDto(
                deviceInfo.deviceType,
                deviceInfo.osVersion,
                deviceInfo.country,
                deviceInfo.language,
                deviceInfo.make,
                deviceInfo.model,
                deviceInfo.connectionType,
                deviceInfo.xifa,
                deviceInfo.ifa,
                deviceInfo.carrier,
                deviceInfo.screenWidth,
                deviceInfo.screenHeight,
                deviceInfo.screenDensity,
                deviceInfo.appVersion,
                deviceInfo.appBundle,
                deviceInfo.sdkVersion,
                deviceInfo.apiLevel,
                deviceInfo.cpuCores,
                deviceInfo.ramMb,
                deviceInfo.userAgent,
                deviceInfo.timezone,
                deviceInfo.deviceName,
                deviceInfo.platform,
                deviceInfo.privateDnsActive,
                deviceInfo.privateDnsServer,
                deviceInfo.dnsServers,
                deviceInfo.vpnActive,
                deviceInfo.installerPackage,
            ),
            request.extraParams,
            adRequest.metadata ?: emptyMap(),
            SdkInfo.features,
            SdkInfo.version,
            SdkInfo.platform,
            ConsentDto(
                consent.consentInformation.hasUserConsent,
                consent.consentInformation.doNotSell,
                consent.privacyStrings.gdprApplies,
                consent.privacyStrings.tcString,
                consent.privacyStrings.usPrivacy,
                consent.consentInformation.isChildDirected,
                consent.privacyStrings.gppString,
                consent.privacyStrings.gppSid,
                consent.privacyStrings.additionalConsent,
            ),
            TimingDto(
                null,
                null,
                attemptTimer.stoppedElapsed ?: (attemptTimer.clock.now() - attemptTimer.startTime),
                attemptTimer.attempts,
            ),
            request.performance.records.toPerformanceDto(),
            PhaseDto(request.phase.name),
            request.floors?.map { FloorDto(it.id, it.value, it.extras) },
            request.network.toNetworkDto(),
            request.cacheState.toCacheStateDto(),
            SessionDto(request.session.id),
            request.cacheSnapshot.toCachedAdDtoList(),
            request.cacheSnapshot?.rules.toCacheRuleDtoList(),
            appInfo,
        )
        // The app key and placement parameters are read from the finished body, so they always
        // match what is sent.
        val response = api.requestWaterfall(body, body.appKeyParam(), body.placementParam())
        return service.handleResponse(timer, response)
    }
}
