/*
 * Adds identifying headers to each outgoing request: org and app ids taken from the app key,
 * platform, origin, advertising id, user id, country and session id, plus an init-status header
 * when its toggle is on. User id, advertising id and country are fetched once and cached in
 * companion fields that all instances share. A value that comes back empty stays empty and is
 * fetched again on the next request. The fetch runs inside runBlocking, so the calling thread
 * waits for it to finish.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.initialization.InitializationState
import com.drabenex.xmediator.core.domain.initialization.Initializer
import com.drabenex.xmediator.core.domain.initialization.entities.InitStatus
import com.drabenex.xmediator.core.domain.tracking.BatchFlusher
import com.drabenex.xmediator.core.domain.userproperties.UserPropertiesServiceWrapper
import com.drabenex.xmediator.core.domain.waterfall.entities.request.DeviceProvider
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

internal class HeaderInterceptor(
    private val appKey: String,
    private val xIfaProvider: BatchFlusher,
    private val userPropertiesService: UserPropertiesServiceWrapper,
    private val deviceProvider: DeviceProvider,
) : Interceptor {

    private val sessionParamsRepository: InitializationState = SessionParamsRepository
    private val initializer: Initializer = DependencyContainer.initializer

    companion object {
        private var userId = ""
        private var xifa = ""
        private var countryIso = ""
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Example: "abc-def-ghi-android" becomes "abc-def-ghi" and splits into org id "abc" and
        // app id "def-ghi", because limit 2 keeps any later dashes in the app id. A key with no
        // dash gives the whole key as both ids.
        val appKeyParts = appKey.replace("-android", "").split("-", limit = 2)
        val (orgId, appId) = Pair(appKeyParts.first(), appKeyParts.last())

        runBlocking {
            if (userId.isEmpty()) {
                // A null user id is stored as empty, so it is looked up again on the next request.
                userId = userPropertiesService.getUserProperties().userId ?: ""
            }
            if (xifa.isEmpty()) {
                xifa = xIfaProvider.provide()
            }
            if (countryIso.isEmpty()) {
                countryIso = deviceProvider.get().userCountry
            }
        }

        val request = chain.request()

        val requestWithHeaders = request.newBuilder()
            .header("x3m-app-id", appId)
            .header("x3m-org-id", orgId)
            .header("x3m-platform", "android")
            .header("x3m-origin", "xmed-1.105.0")
            .header("x3m-xifa", xifa)
            .header("x3m-user-id", userId)
            .header("x3m-country-iso", countryIso)
            .header("x3m-session-id", SessionParamsRepository.getSessionId())

        if (XMediatorToggles.initStatusHeader) {
            val state = initializer.state
            // When init is not in progress the status is not attempted. Otherwise, a stored result
            // means initialized, no result after init was called means initializing, and any other
            // case counts as failed.
            val initStatus = if (!state.initInProgress.get()) {
                InitStatus.NOT_ATTEMPTED
            } else {
                val successResult = state.initResult
                when {
                    successResult == null && state.initCalled.get() -> InitStatus.INITIALIZING
                    successResult != null -> InitStatus.INITIALIZED
                    else -> InitStatus.FAILED
                }
            }
            requestWithHeaders.header("x3m-init", initStatus.toHeaderValue())
        }

        val finalRequest = requestWithHeaders.build()

        return chain.proceed(finalRequest)
    }
}

/**
 * Both not attempted and initializing are reported as "pending".
 */
fun InitStatus.toHeaderValue() = when (this) {
    InitStatus.NOT_ATTEMPTED,
    InitStatus.INITIALIZING,
    -> "pending"

    InitStatus.INITIALIZED -> "ok"
    InitStatus.FAILED -> "error"
}
