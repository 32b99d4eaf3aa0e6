/*
 * Wraps a waterfall API in a circuit breaker with three states. While Closed or HalfOpen, requests
 * go to the api, and full waterfalls are validated and then cached. While Open, full waterfalls
 * come from the cache or a CDN fallback, and phase waterfalls fail with code 990. Failures whose
 * codes are listed in the config raise a shared error count, and passing the threshold, or failing
 * while HalfOpen, opens the circuit. Opening schedules a timer that moves the state to HalfOpen. A
 * fully successful call resets the count to zero and closes the circuit.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.formatUuid
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.Response
import java.io.InterruptedIOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

internal class CircuitBreaker(
    private val api: WaterfallApi,
    private val cache: WaterfallCache,
    dispatchers: CoroutineDispatchers,
    private val configProvider: GlobalCircuitBreaker,
    private val waterfallFactory: WaterfallFactory2,
    private val fallbackRepository: ConfigRepository2,
    scope: CoroutineScope,
) : WaterfallApi {
    /**
     * Increased only inside the synchronized countErrorCode and zeroed in reset, but read without
     * a lock by the threshold checks.
     */
    @Volatile
    private var errorCount = 0
    /**
     * Starts Closed, so the first calls always reach the api.
     */
    private val state = AtomicReference<CircuitState>(CircuitState.Closed)

    /**
     * Runs the delayed move from Open to HalfOpen on the given scope's context.
     */
    private val timer = DelayedTask(
        scope.coroutineContext,
        "Circuit breaker timer",
        formatUuid(UUID.randomUUID())
    )

    init {
        // Read here only for logging; every failure path reads configProvider.config again instead
        // of keeping this value.
        val config = configProvider.config
        XMediatorLogger.info(Category.circuitBreaker) { describeConfig(config) }
    }

    override suspend fun getWaterfall(
        request: WaterfallRequest,
        placementId: String,
        fallbackKey: String,
    ): Response<WaterfallResponse> {
        return when (state.get()) {
            // While Open the api is not contacted at all; the answer is the cached waterfall, the
            // CDN fallback, or 999.
            CircuitState.Open -> fetchFromCache(request.cacheKey, fallbackKey)
            CircuitState.Closed, CircuitState.HalfOpen -> fetchFromApi(request, fallbackKey)
            else -> {
                XMediatorLogger.error(Category.circuitBreaker) { "Invalid circuit state" }
                Response.error(998, "Invalid circuit breaker state".toResponseBody(null))
            }
        }
    }

    override suspend fun getPhaseWaterfall(
        request: PhaseWaterfallRequest,
        placementId: String,
        fallbackKey: String,
    ): Response<WaterfallResponse> {
        return when (state.get()) {
            // Phase requests have no cache path, so an open circuit answers them with 990 and no
            // network call.
            CircuitState.Open -> Response.error(990, "Not implemented".toResponseBody(null))
            CircuitState.Closed, CircuitState.HalfOpen -> fetchPhaseFromApi(request)
            else -> {
                XMediatorLogger.error(Category.circuitBreaker) { "Invalid circuit state" }
                Response.error(998, "Invalid circuit breaker state".toResponseBody(null))
            }
        }
    }

    private suspend fun fetchFromApi(request: WaterfallRequest, fallbackKey: String): Response<WaterfallResponse> {
        XMediatorLogger.info(Category.circuitBreaker) { "Retrieving waterfall from api" }
        // safeCall turns unknown-host and timeout exceptions into 996 and 997 responses, so they
        // are counted like HTTP errors when those codes are listed.
        val response = safeCall { api.getWaterfall(request) }
        if (!response.isSuccessful) {
            return handleErrorResponse(response, response.code(), request.cacheKey, fallbackKey)
        }
        val body = response.body()
        if (body == null) {
            XMediatorLogger.error(Category.circuitBreaker) { "The waterfall response has no body" }
            // A missing body is counted as 980, although the HTTP status was successful.
            return handleErrorResponse(response, 980, request.cacheKey, fallbackKey)
        }
        try {
            // Only checks that the body can be turned into a waterfall; the result is not used
            waterfallFactory.create(body, WaterfallContext("", 0, ValidationDelegate(), null))
        } catch (e: Exception) {
            XMediatorLogger.error(Category.circuitBreaker) { "An error occurred while deserializing the waterfall" }
            XMediatorLogger.debug(Category.circuitBreaker) { describeException(e) }
            // A body the factory rejects is neither cached nor counted as a success.
            return handleErrorResponse(response, 980, request.cacheKey, fallbackKey)
        }
        try {
            // Saving happens only after validation, so the cache holds only bodies the factory
            // accepted.
            cache.save(request.cacheKey, body)
        } catch (e: Exception) {
            XMediatorLogger.error(Category.circuitBreaker) { "An error occurred while saving waterfall in cache" }
            XMediatorLogger.debug(Category.circuitBreaker) { describeException(e) }
            val config = configProvider.config
            // A failed save still counts as 980 and can open the circuit, yet the caller gets the
            // good response and the count is not reset.
            countErrorCode(980, config)
            if (errorCount > config.errorCountThreshold || state.get() == CircuitState.HalfOpen) {
                transitionToOpen(config)
            }
            return response
        }
        // Only a fetch that was validated and cached clears the error count.
        reset()
        return response
    }

    /**
     * Example: errorCountThreshold is 3 and errorCodes contains 500. A fourth 500 makes errorCount
     * 4, which is more than 3, so the circuit opens. If the cached-on-open toggle is on, the
     * caller then gets the cached waterfall instead of the 500. While HalfOpen, any failure
     * reopens the circuit, even one whose code is not counted.
     */
    private suspend fun handleErrorResponse(
        response: Response<WaterfallResponse>,
        errorCode: Int,
        cacheKey: String,
        fallbackKey: String,
    ): Response<WaterfallResponse> {
        val config = configProvider.config
        countErrorCode(errorCode, config)
        if (errorCount > config.errorCountThreshold || state.get() == CircuitState.HalfOpen) {
            transitionToOpen(config)
        }
        // The state is read again after the possible transition, so the failure that opens the
        // circuit is itself answered from the cache.
        return if (state.get() == CircuitState.Open && XMediatorToggles.isCbReturnsCachedOnOpenEnabled) {
            fetchFromCache(cacheKey, fallbackKey)
        } else {
            response
        }
    }

    /**
     * Unlike full waterfalls, a successful phase response is neither validated nor cached, and a
     * failure never falls back to the cache.
     */
    private suspend fun fetchPhaseFromApi(request: PhaseWaterfallRequest): Response<WaterfallResponse> {
        XMediatorLogger.info(Category.circuitBreaker) { "Retrieving phase ${request.phase.id} waterfall from api" }
        val response = safeCall { api.getPhaseWaterfall(request) }
        if (response.isSuccessful) {
            reset()
            return response
        }
        val config = configProvider.config
        countErrorCode(response.code(), config)
        // This is the same opening rule as in handleErrorResponse, inverted: stay open to the api
        // while at or under the threshold and not HalfOpen.
        if (errorCount <= config.errorCountThreshold && state.get() != CircuitState.HalfOpen) {
            return response
        }
        transitionToOpen(config)
        return response
    }

    // Turns network failures into synthetic error responses; anything else is rethrown
    private suspend fun <T> safeCall(call: suspend () -> Response<T>): Response<T> {
        return try {
            call()
        } catch (e: Throwable) {
            // SocketTimeoutException is a subclass of InterruptedIOException, so it must be
            // matched first to get its own message. Cancellation and all other throwables fall to
            // the else branch and are rethrown.
            when (e) {
                is UnknownHostException -> {
                    XMediatorLogger.debug(Category.circuitBreaker) { "Handle Unknown host exception" }
                    Response.error(996, "Unknown host catched".toResponseBody(null))
                }
                is SocketTimeoutException -> {
                    XMediatorLogger.debug(Category.circuitBreaker) { "Handle Socket timeout exception" }
                    Response.error(997, "Socket timeout catched".toResponseBody(null))
                }
                is InterruptedIOException -> {
                    XMediatorLogger.debug(Category.circuitBreaker) { "Handle Call timeout exception" }
                    Response.error(997, "Call timeout catched".toResponseBody(null))
                }
                else -> throw e
            }
        }
    }

    @Synchronized
    private fun reset() {
        XMediatorLogger.debug(Category.circuitBreaker) { "Circuit Breaker state: Closed" }
        errorCount = 0
        state.set(CircuitState.Closed)
    }

    /**
     * Lookup order: the cache by cacheKey, then the CDN fallback by fallbackKey if its toggle is
     * on, and otherwise 999.
     */
    private suspend fun fetchFromCache(cacheKey: String, fallbackKey: String): Response<WaterfallResponse> {
        XMediatorLogger.info(Category.circuitBreaker) { "Retrieving waterfall from cache..." }
        val cached = cache.get(cacheKey)
        if (cached != null) {
            return Response.success(cached)
        }
        if (!XMediatorToggles.isCdnFallbackEnabled) {
            return Response.error(999, "Cache not found".toResponseBody(null))
        }
        XMediatorLogger.info(Category.circuitBreaker) { "Cached waterfall not found, will attempt CDN fallback retrieval.." }
        val fallback = fallbackRepository.fetchFallback(fallbackKey)
        if (fallback != null) {
            return Response.success(fallback)
        }
        return Response.error(999, "Cache not found".toResponseBody(null))
    }

    /**
     * Called from the timer, so the next request goes to the api as a trial that either closes or
     * reopens the circuit.
     */
    private fun transitionToHalfOpen() {
        XMediatorLogger.debug(Category.circuitBreaker) { "Circuit Breaker state: HalfOpen" }
        state.set(CircuitState.HalfOpen)
    }

    /**
     * Every opening schedules a new HalfOpen transition after openCircuitTime.
     */
    private fun transitionToOpen(config: CircuitBreakerConfig) {
        XMediatorLogger.debug(Category.circuitBreaker) { "Circuit Breaker state: Open" }
        state.set(CircuitState.Open)
        timer.schedule(config.openCircuitTime) {
            transitionToHalfOpen()
        }
    }

    @Synchronized
    fun countErrorCode(errorCode: Int, config: CircuitBreakerConfig) {
        if (config.errorCodes.contains(errorCode)) {
            errorCount++
            XMediatorLogger.info(Category.circuitBreaker) { "currentErrorCount: $errorCount - error code received: $errorCode" }
        }
    }

    private fun describeConfig(config: CircuitBreakerConfig): String {
        return "Circuit breaker initialized with errorCountThreshold: ${config.errorCountThreshold}, errorCodes: ${config.errorCodes}, openCircuitTime: ${config.openCircuitTime}"
    }

    private fun describeException(e: Exception): String {
        return "exception: $e"
    }
}
