/*
 * Builds one error report from the ErrorReport passed in and the collaborators held by SendErrors,
 * then posts it through errorReportsApi. Inside handleRequest it collects the session id, app and
 * SDK info, app visibility, user properties, device, consent and lifetime stats, then adds the
 * report's own details. All of these go into a single ErrorReportBody.
 * XMediatorToggles.isSendReportsRetryEnabled decides whether the post goes through
 * sendErrors.retry or is made once.
 */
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
        val sessionId = SessionParamsRepository.getSessionId()
        val appInfo = sendErrors.appDetails.toAppInfo()
        val sdk = sendErrors.appDetails.toSdkInfo()
        val appVisibility = sendErrors.appStatusProvider.get().let {
            AppVisibilityDto(
                visibility = it.visibility,
                readyPartners = it.readyPartners,
                memoryAppUsage = it.memoryAppUsage,
                memoryAppFreePercentage = it.memoryAppFreePercentage,
                memoryAppThreshold = it.memoryAppThreshold
            )
        }
        val properties = sendErrors.userPropertiesService.getUserProperties()
        // The user id goes in first under "app_user_id", and only when it is non-null and not
        // blank. Because putAll runs afterwards, a custom property with the same key replaces it.
        val userProperties: MutableMap<String, Any?> = mutableMapOf<String, Any?>().apply {
            properties.userId?.takeIf { it.isNotBlank() }?.let { put("app_user_id", it) }
            putAll(properties.customProperties.all)
        }
        // remoteEnabled is sent as the body's test flag, and localEnabled as its verbose flag.
        val remoteEnabled = sendErrors.remoteEnabled
        val localEnabled = sendErrors.localEnabled
        val deviceInfo = sendErrors.deviceProvider.let {
            val device = it.get()
            DeviceDto.from(device)
        }
        val errorDetails = ErrorDetailsDto(
            eventTimestamp = report.timestamp,
            type = report.type,
            component = report.component,
            threadCount = report.threadCount,
            message = report.message,
            stacktrace = report.stacktrace?.split("|").orEmpty(),
            toggles = report.toggles.orEmpty()
        )
        val consentState = sendErrors.consentRepository.get()
        val consent = ConsentDto.from(consentState)
        // The durations are truncated to whole milliseconds, so 1500.9 ms is sent as 1500.
        val ltsInfo = sendErrors.globalStatsReporter.getStatsReport().lifetimeStatsReport.let {
            SessionStatsDTO(
                it.timeSinceFirstActivity.inWholeMilliseconds,
                it.timeSinceLastActivity.inWholeMilliseconds,
                it.sessionCount
            )
        }
        // This stays null when the report has no initialization events, rather than becoming an
        // empty list.
        val abTests = report.initializationEvents?.map { AbTestDto(it.id, it.name, it.group) }
        val errorReportBody = ErrorReportBody(
            sessionId = sessionId,
            app = appInfo,
            sdk = sdk,
            appStatus = appVisibility,
            userProperties = userProperties,
            test = remoteEnabled,
            verbose = localEnabled,
            device = deviceInfo,
            errorDetails = errorDetails,
            consentInformation = consent,
            ltsInfo = ltsInfo,
            abTests = abTests
        )
        if (XMediatorToggles.isSendReportsRetryEnabled) {
            // The retry arguments are passed to sendErrors.retry unchanged. Without the toggle,
            // the body is sent exactly once.
            sendErrors.retry(3, 1000L, 6000L, 5.0) {
                sendErrors.errorReportsApi.sendError(errorReportBody)
            }
        } else {
            sendErrors.errorReportsApi.sendError(errorReportBody)
        }
    }
}
