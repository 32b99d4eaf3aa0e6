/*
 * Builds one session request around a single error report and sends it to the reports service. run
 * collects the session id, app, SDK, health, user, device, consent, timing, placement and
 * user-context data from the sender's collaborators. It wraps the report as an error event and
 * sends the request either once or through the sender's backoff retry, depending on a toggle. Any
 * batch config in the response body is handed back to the batch config source.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class ReportSendingLambda(
    private val sender: RetryingRequestSender,
    private val report: ErrorReport
) {
    suspend fun run() {
        val sessionId = sender.sessionManager.getCurrentSession().id

        val appInfo = AppInfoMapper.toAppInfo(sender.context)
        val sdkInfo = SdkInfoMapper.toSdkInfo(sender.context)
        val appHealth = sender.appStateSnapshotProvider.createSnapshot().let {
            AppHealthDto(
                visibility = it.visibility,
                readyPartners = it.readyPartners,
                memoryUsage = it.memoryUsage,
                freeMemoryPercentage = it.freeMemoryPercentage,
                memoryThreshold = it.memoryThreshold,
                lastExitReason = it.lastExitReason
            )
        }
        val userProperties = UserDataMapper.toUserData(sender.userPropertiesRepository.userProperties.get())
        val isTestMode = sender.isTestMode
        val isDebugMode = sender.isDebugMode
        val deviceInfo = DeviceInfoDto.from(sender.deviceInfoSource.load())
        val error = ErrorEventDto(
            timestamp = report.timestamp,
            errorType = report.type,
            component = report.component,
            threadCount = report.threadCount,
            message = report.message,
            stackTrace = report.stacktrace?.split("|") ?: emptyList(),
            toggles = report.toggles ?: setOf(),
            fallbackStrategyEnabled = report.fallbackStrategy
        )
        val consent = sender.consentInformationProvider.load()
        val consentInfoDto = ConsentDto(
            hasUserConsent = consent.consentInformation.hasUserConsent,
            doNotSell = consent.consentInformation.doNotSell,
            gdprApplies = consent.cmpConsent.gdprApplies,
            tcString = consent.cmpConsent.tcString,
            usPrivacyString = consent.cmpConsent.usPrivacyString,
            coppa = consent.consentInformation.isChildDirected,
            googleAc = consent.cmpConsent.acString,
            gppString = consent.cmpConsent.gppString,
            gppSid = consent.cmpConsent.gppSectionId
        )
        // The duration config comes from the timing of the SDK_EVENT session tracker.
        val currentIngestionMetrics = sender.ingestionTracker.sessionTracker(EventType.SDK_EVENT).timing
        val durationConfig = DurationConfigMapper.toDomain(currentIngestionMetrics)

        // placements stays null, not empty, when the report has no A/B tests.
        val placements = report.abTests?.map { PlacementDto(it.id, it.type, it.name, it.group) }

        // userContext is null when there is no batch config source or when it returns no user
        // context.
        val userContext = sender.batchConfigSource?.userContext()?.let { userContext ->
            UserContextDto(values = userContext.values.map {
                UserContextItemDto(
                    encoding = it.encoding,
                    version = it.version,
                    hash = it.hash,
                    data = it.data
                )
            })
        }

        val request = SessionRequest(
            sessionId,
            appInfo = appInfo,
            sdkInfo = sdkInfo,
            appHealth = appHealth,
            userProperties = userProperties,
            isTestMode = isTestMode,
            isDebugMode = isDebugMode,
            deviceInfo = deviceInfo,
            errorEvent = error,
            consent = consentInfoDto,
            configDurations = durationConfig,
            placements = placements,
            userContext = userContext
        )

        // With the retry toggle off, the request is sent exactly once.
        val response = if (XMediatorToggles.isSendReportsRetryEnabled.not()) {
            sender.reportsService.sendAsync(request)
        } else {
            sender.retryWithBackoff(
                maxRetries = 3,
                initialDelay = 1000L,
                maxDelay = 6000L,
                factor = 5.0
            ) {
                sender.reportsService.sendAsync(request)
            }
        }

        // onSent is called whenever a batch config source exists, and it receives null if the body
        // or its config is missing.
        sender.batchConfigSource?.onSent(response.body()?.batchPayload?.config)
    }
}
