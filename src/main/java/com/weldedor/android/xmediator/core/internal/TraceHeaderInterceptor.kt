/*
 * Adds traceability headers to outgoing OkHttp requests when the traceability toggle is on. For
 * each request it may rewrite country cookies for developer settings and splits the app identifier
 * into organization and application ids. It then blocks on an identity lambda and attaches ids,
 * the session, a derived init status and a random trace id before proceeding.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import java.net.CookieManager
import java.util.UUID
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * HTTP interceptor that adds traceability headers to requests when they are enabled.
 */
class TraceHeaderInterceptor (
    private val appIdentifier: String,
    private val consentStore: AdvertisingIdSource,
    private val configStore: UserPropertiesManager,
    private val networkMonitor: EventBuilder,
    private val sessionData: SessionManager2,
    private val cookieManager: CookieManager
    ): Interceptor {
    /**
     * These are shared by all instances, so the headers carry whatever values they hold when
     * intercept runs.
     */
    companion object {
        var userId: String = ""
        var advertisingId: String = ""
        var countryIso: String = ""
    }

    private val initState = (CappingToggles.initializer.value as XMediatorInitializer)
    private val traceIdGenerator: IdGeneratorPort = IdGenerator()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // With the toggle off, the request passes through untouched, with no cookie edits and no
        // blocking call.
        if(XMediatorToggles.isTraceabilityHeadersEnabled.not()) return chain.proceed(request)
        if(XMediatorToggles.debuggingSuiteDeveloperSettings) {
            DeveloperSettingsHelper.customCountryCode?.let { customCountryCode ->
                cookieManager.cookieStore.cookies.run {
                    // Only the first cookie with each name is changed, in place in the cookie
                    // store; missing cookies are not created.
                    firstOrNull {cookie -> cookie.name == "xcountry" }?.value = customCountryCode
                    firstOrNull { it.name == "xregion" }?.value = "1"
                }
            }
        }
        // For example, "ab-cd-ef-android" becomes "ab-cd-ef", which splits into "ab" and "cd-ef";
        // an identifier without a hyphen gives the same value for both ids.
        val appData = appIdentifier.replace("-android", "").split("-", limit = 2)
        val organizationId = appData.first()
        val applicationId = appData.last()
        // This blocks the network thread until the block finishes, so the companion values read
        // below are those present after it returns.
        runBlocking(block = IdentityInitLambda(this))

        val newRequest = request.newBuilder().apply {
            // Traceability headers
            d("x3m-app-id", applicationId)
            d("x3m-org-id", organizationId)
            d("x3m-platform", "android")

            d("x3m-origin", "xmed-1.179.0")
            d("x3m-xifa", advertisingId)
            d("x3m-user-id", userId)
            d("x3m-country-iso", countryIso)
            d("x3m-session-id", sessionData.currentSession.sessionId)
            // Not started, and started with neither result nor error, both report "pending"; a
            // result means completed, and otherwise the init counts as failed.
            val x = initState.initState
            d(
                "x3m-init",
                when (
                    val status = if (x.started.get().not()) InitNotStarted
                    else if (x.result == null && x.error == null) InitPending
                    else x.result?.let { InitCompleted(it.completed) }
                        ?: InitFailed
                ) {
                    InitNotStarted, InitPending -> "pending"
                    // The first two completion states report their own label, the third one "ok".
                    is InitCompleted -> when (status.state.ordinal) {
                        0, 1 -> status.state.label
                        2 -> "ok"
                        else -> throw NoWhenBranchMatchedException()
                    }

                    InitFailed -> "error"
                }
            )
            d("x3m-trace-id", UUID.randomUUID().toString())
        }.build()

        return chain.proceed(newRequest)
    }
}
