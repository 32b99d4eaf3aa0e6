/*
 * Builds the initialization request body from the domain request, sends it through the
 * repository's API and returns the raw response DTO. Each part of InitializationRequest2 is mapped
 * to its DTO form: app and SDK info, device, visibility and memory figures, user properties,
 * consent, session stats and the consent-flow provider status. When the debugger suite toggle is
 * on, the same built request is handed to the debugging suite repository before the API call. The
 * request is rebuilt on every invocation, including each attempt made by
 * InitializationRepositoryDefault.retry.
 */
package com.drabenex.xmediator.core.infrastructure.repositories

import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest2
import com.drabenex.xmediator.core.infrastructure.dto.AppVisibilityDto
import com.drabenex.xmediator.core.infrastructure.dto.ConsentDto
import com.drabenex.xmediator.core.infrastructure.dto.DeviceDto
import com.drabenex.xmediator.core.infrastructure.dto.InitializationRequestDto
import com.drabenex.xmediator.core.infrastructure.dto.InitializationResponseDto
import com.drabenex.xmediator.core.infrastructure.dto.ProviderStatusDTO
import com.drabenex.xmediator.core.infrastructure.dto.SessionStatsDTO
import com.drabenex.xmediator.core.infrastructure.dto.toAppInfo
import com.drabenex.xmediator.core.infrastructure.dto.toSdkInfo
import com.drabenex.xmediator.core.utils.XMediatorToggles

class GetInitResponseLambda(
    private val repository: InitializationRepositoryDefault,
    private val initializationRequest: InitializationRequest2
) {
    suspend operator fun invoke(): InitializationResponseDto {
        // placementIds becomes a list only when present, and providers stays null when the consent
        // has no CMP result.
        val apiRequest = InitializationRequestDto(
            sessionId = initializationRequest.sessionId,
            app = initializationRequest.app.toAppInfo(),
            sdk = initializationRequest.app.toSdkInfo(),
            test = initializationRequest.test,
            verbose = initializationRequest.verbose,
            placementIds = initializationRequest.placementIds?.toList(),
            device = DeviceDto.from(initializationRequest.device),
            appVisibility = with(initializationRequest.appStatus) {
                // The arguments are positional, so their order must match the AppVisibilityDto
                // constructor.
                AppVisibilityDto(visibility, readyPartners, memoryAppUsage, memoryAppFreePercentage, memoryAppThreshold)
            },
            userProperties = initializationRequest.userProperties
                .let { props ->
                    LinkedHashMap<String, Any>().apply {
                        // A null or blank user id is left out. Otherwise it goes in first under
                        // app_user_id, and custom properties are added after it, so a custom
                        // property with that same key overwrites it.
                        props.userId?.takeIf(String::isNotBlank)?.let { userId ->
                            put("app_user_id", userId)
                        }
                        putAll(props.customProperties.all)
                    }
                },
            consent = ConsentDto.from(initializationRequest.consent),
            sessionStats = with(initializationRequest.lifetime.lifetimeStatsReport) {
                // Durations are sent as whole milliseconds with the fraction dropped, so 2.9 ms is
                // sent as 2.
                SessionStatsDTO(
                    timeSinceFirstActivity.inWholeMilliseconds,
                    timeSinceLastActivity.inWholeMilliseconds,
                    sessionCount
                )
            },
            providers = initializationRequest.consent.cmpResult
                ?.let { consentFlowResult ->
                    ProviderStatusDTO(
                        consentFlowResult.status.code,
                        consentFlowResult.cmpProviderName,
                        consentFlowResult.cmpProviderVersion,
                        consentFlowResult.canRequestAds
                    )
                }
        )

        // The Debugging Suite sends the same request to its own init call when it is opened.
        if (XMediatorToggles.isDebuggerSuiteEnabled) DependencyContainer.debuggingSuiteRepository.setInitializationRequest(apiRequest)
        // Any exception thrown here reaches retry, which decides whether another attempt is made.
        return repository.api.initialize(apiRequest)
    }
}
