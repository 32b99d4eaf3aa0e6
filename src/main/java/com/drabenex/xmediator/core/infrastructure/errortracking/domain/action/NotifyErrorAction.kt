package com.drabenex.xmediator.core.infrastructure.errortracking.domain.action

import com.drabenex.xmediator.core.infrastructure.dto.AbTestDto
import com.drabenex.xmediator.core.infrastructure.dto.AppVisibilityDto
import com.drabenex.xmediator.core.infrastructure.dto.ConsentDto
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.toAppInfo
import com.drabenex.xmediator.core.infrastructure.dto.toSdkInfo
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorDetailsDto
import com.drabenex.xmediator.core.infrastructure.errortracking.infrastructure.ErrorReportBody
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.handleRequest

internal class NotifyErrorAction(private val sendErrors: SendErrors, private val report: ErrorReport) {

    suspend fun notifyError() = handleRequest {
        // Apart from the fields taken from report, everything here is read at send time, not when
        // the error occurred.
        val sessionId = SessionParamsRepository.sessionId()
        val appInfo = toAppInfo(sendErrors.appDetails)
        val sdk = toSdkInfo(sendErrors.appDetails)
        val appVisibility = sendErrors.appStatusProvider.get().let {
            AppVisibilityDto(
                visibility = it.visibility,
                readyPartners = it.readyPartners,
                memoryUsage = it.memoryAppUsage,
                memoryFreePercentage = it.memoryAppFreePercentage,
                memoryThreshold = it.memoryAppThreshold
            )
        }
        val properties = sendErrors.userPropertiesService.repository.get()
        val userProperties: MutableMap<String, Any?> = mutableMapOf<String, Any?>().apply {
            // A null or blank user id is left out; custom properties are added after it, so a
            // custom app_user_id key replaces it.
            properties.userId?.takeIf { it.isNotBlank() }?.let { put("app_user_id", it) }
            putAll(properties.customProperties.all)
        }
        val remoteEnabled = sendErrors.remoteEnabled
        val localEnabled = sendErrors.localEnabled
        val deviceInfo = sendErrors.deviceProvider.let {
            val device = it.provide()
            DeviceDto.from(device)
        }
        val errorDetails = ErrorDetailsDto(
            timestamp = report.timestamp,
            type = report.type,
            component = report.component,
            threadCount = report.threadCount,
            message = report.message,
            stacktrace = report.stacktrace?.split("|").orEmpty(),
            toggles = report.toggles.orEmpty()
        )
        val consentState = sendErrors.consentRepository.currentConsent()
        val consent = ConsentDto.from(consentState)
        val ltsInfo = sendErrors.globalStatsReporter.currentReport().lifetimeStatsReport.let {
            SessionStatsDTO(
                timeSinceFirstActivity = it.timeSinceFirstActivity.inWholeMilliseconds,
                timeSinceLastActivity = it.timeSinceLastActivity.inWholeMilliseconds,
                sessionCount = it.sessionCount
            )
        }
        // Without initialization events abTests stays null instead of becoming an empty list.
        val abTests = report.initializationEvents?.map { AbTestDto(it.id, it.name, it.group) }
        val errorReportBody = ErrorReportBody(
            sessionId = sessionId,
            appInfo = appInfo,
            sdk = sdk,
            appVisibility = appVisibility,
            userProperties = userProperties,
            remoteEnabled = remoteEnabled,
            localEnabled = localEnabled,
            device = deviceInfo,
            error = errorDetails,
            consent = consent,
            ltsInfo = ltsInfo,
            abTests = abTests
        )
        // With the toggle off the report is sent in a single attempt; otherwise the same call is
        // wrapped in retry.
        if (XMediatorToggles.isSendReportsRetryEnabled) {
            sendErrors.retry(3, 1000L, 6000L, 5.0) {
                sendErrors.errorReportsApi.sendError(errorReportBody)
            }
        } else {
            sendErrors.errorReportsApi.sendError(errorReportBody)
        }
    }
}
