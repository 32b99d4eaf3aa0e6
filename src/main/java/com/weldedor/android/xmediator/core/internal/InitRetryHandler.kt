package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.apiRequestCategory
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import retrofit2.HttpException

/**
 * Handles initialization retry logic and error event tracking.
 * Single responsibility: retry mechanics and error tracking.
 */
class InitRetryHandler(
    private val initApi: InitApiService,
    private val fallbackInit: InitFallbackCache,
    private val errorReporter: InitErrorReporter,
    private val connectivityMonitor: NetworkMonitor,
    private val connectivityGate: InitializationController?
) : InitService {
    /**
     * Calls the initialization API with retry tracking, falling back to the
     * init fallback when the request fails.
     *
     * @return the init response or the fallback; throws when neither is available
     */
    override suspend fun initWithErrorTracking(
        request: InitializationRequest
    ): ResolvedInitResponse {
        return try {
            // Live responses are always labelled PayloadSource.NONE.
            val response = initWithRetry(request)
            ResolvedInitResponse(response, PayloadSource.NONE)
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            // Status 512 never uses the fallback. The error is tracked with a null fallback source
            // and the original exception is rethrown.
            if (exception is HttpException && exception.code() == 512) {
                XMediatorLogger.info(Category.initialization) {"Init failed with code 512, skipping init fallback"}
                val error = exception.message ?: "init request failed"
                if(XMediatorToggles.initErrorTrackingEnabled) {
                    val eventContext = errorReporter.eventContext
                    // The timestamp is in whole seconds, so 12,345 ms becomes 12.
                    val event = ErrorEvent(
                        eventContext.idProvider(),
                        "init",
                        eventContext.clock.currentTimeMillis() / 1000,
                        null,
                        error,
                        null,
                        null,
                        XMediatorToggles.all,
                        TrackingDefaults.tags,
                        null,
                        null
                    )
                    errorReporter.tracker.track(event)
                }
                throw exception
            }

            // Any other failure tries the cached fallback. The tracked event records its source,
            // or null when there is none.
            val fallback = fallbackInit.resolveInitFallback()
            val error = exception.message ?: "init request failed"

            val fallbackSource: String? = fallback?.source?.value
            if(XMediatorToggles.initErrorTrackingEnabled) {
                val eventContext = errorReporter.eventContext
                val event = ErrorEvent(
                    eventContext.idProvider(),
                    "init",
                    eventContext.clock.currentTimeMillis() / 1000,
                    null,
                    error,
                    null,
                    null,
                    XMediatorToggles.all,
                    TrackingDefaults.tags,
                    fallbackSource,
                    null
                )
                errorReporter.tracker.track(event)
            }
            // With no fallback, the original exception propagates.
            if (fallback != null) {
                fallback
            } else throw exception
        }
    }

    /**
     * Waits for network connectivity, up to the gate timeout, when network-aware
     * init gating is enabled.
     */
    suspend fun awaitConnectivityGate() {
        // Waiting happens only when both toggles are on and a gate exists. Otherwise this returns
        // immediately.
        if (XMediatorToggles.isNetworkAwareRetryEnabled.not()) return
        if (XMediatorToggles.isNetworkAwareInitGatingEnabled.not()) return
        XMediatorLogger.debug(Category.initialization) { "Init connectivity gating enabled. Waiting up to ${gateTimeout.toLong(DurationUnit.SECONDS)}s." }
        connectivityGate?.initialize(gateTimeout)
    }
    /**
     * Calls the initialization API with retry logic.
     *
     * @return Result of the initialization request
     */
    private suspend fun initWithRetry(request: InitializationRequest): InitResponse3 {
        // Two attempts in total: a first try, a 2000 ms pause if it fails, then a final try whose
        // exception propagates. The gate is awaited before each attempt.
        return retryWithDelay(times = 2, initialDelayMs = 2000) {
            awaitConnectivityGate()
            initApi.post(request.applicationId, request)
        }.also { it.markSource(PayloadSource.NONE) }
    }

    /**
     * Retries a block with a fixed delay between attempts.
     *
     * @param times Maximum number of attempts
     * @param initialDelayMs Delay in milliseconds after each failed attempt
     * @return Result of the first successful attempt; the last attempt's failure is rethrown
     */
    private suspend fun <T> retryWithDelay(
        times: Int,
        initialDelayMs: Long,
        block: @JvmSuppressWildcards suspend () -> T
    ): T {
        // Makes times - 1 guarded attempts, and the last attempt runs outside the loop so its
        // exception escapes. With times = 1 there is a single unguarded try.
        repeat(times - 1) { attempt ->
            try {
                return block()
            } catch (exception: Exception) {
                XMediatorLogger.error(Category.apiRequestCategory) {
                    "Initialization request failed (attempt ${attempt + 1}/$times): " +
                    "${exception::class.java.simpleName} - ${exception.message}\n" +
                    exception.stackTraceToString()
                }

                delay(initialDelayMs)
            }
        }

        // Reached only after every guarded attempt has failed.
        XMediatorLogger.warning(Category.apiRequestCategory) { "Retrying initialization after error." }

        return block()
    }
    /**
     * Set during construction, so it exists before any method can read it.
     */
    private val gateTimeout = 15.toDuration(DurationUnit.SECONDS)

}
