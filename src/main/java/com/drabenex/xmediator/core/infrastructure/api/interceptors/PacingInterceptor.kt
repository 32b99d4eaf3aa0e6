/*
 * Enforces per-placement cooldowns on waterfall requests. A response that carries both a numeric
 * x3m-pacing header and an x3m-placement-id header starts a cooldown for that placement. While
 * that cooldown lasts, a request whose path ends in "waterfall" and whose x3m-placement-id header
 * names the placement is not sent. Instead the interceptor sleeps for the configured pacing
 * duration and returns a made-up empty response. Cooldown state is held by the injected
 * PlacementCooldown.
 */
package com.drabenex.xmediator.core.infrastructure.api.interceptors

import com.drabenex.xmediator.core.domain.initialization.InitializationState
import com.drabenex.xmediator.core.infrastructure.api.networking.PlacementCooldown
import com.drabenex.xmediator.core.infrastructure.api.networking.PlacementCooldownCache
import com.drabenex.xmediator.core.infrastructure.api.networking.SleepMillis
import com.drabenex.xmediator.core.infrastructure.api.networking.Sleeper
import com.drabenex.xmediator.core.infrastructure.repositories.SessionParamsRepository
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

internal class PacingInterceptor(
    private val sessionParamsRepository: InitializationState = SessionParamsRepository,
    private val pacingTimeTracker: PlacementCooldown = PlacementCooldownCache(),
    private val sleepMillis: Sleeper = SleepMillis(),
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val placementId = request.headers["x3m-placement-id"]
        // Only the last path segment is compared, so any URL ending in /waterfall is paced. The
        // value compared against is "waterfall", the last segment of the constant.
        val urlPathLastComponent = request.url.encodedPath.split("/").last()
        val pacingPathLastComponent = "xmediator/waterfall".split("/").last()

        // If the placement id is found in pacingTimeTracker, skip the waterfall request.
        // The returned response has code 801 and message 'pacing' to indicate it was generated due to pacing.
        if (placementId != null && urlPathLastComponent == pacingPathLastComponent && pacingTimeTracker.isCoolingDown(
                placementId
            )
        ) {
            XMediatorLogger.warning(Category.pacing) {
                "Pacing applied sleep duration: ${sessionParamsRepository.getInitParams().pacingSleepDuration}"
            }
            // The sleep blocks the calling thread before the response is returned, so the caller
            // still waits even though no request was sent.
            sleepMillis(sessionParamsRepository.getInitParams().pacingSleepDuration)
            return Response.Builder()
                .code(801)
                .message("pacing")
                .protocol(Protocol.HTTP_2)
                .body("".toResponseBody(null))
                .request(request)
                .build()
        }
        val response = chain.proceed(request)
        // Cooldowns are read from every response that goes through the chain, not only waterfall
        // ones, and whatever its status code.
        parsePacingHeaders(response.headers)?.let { (placementId, pacingTimeout) ->
            pacingTimeTracker.setCooldown(placementId, pacingTimeout)
        }

        return response
    }

    companion object {
        fun parsePacingHeaders(headers: Headers): Pair<String, Long>? {
            // A non-numeric x3m-pacing value becomes null, so such a response sets no cooldown.
            val pacingTimeout = headers["x3m-pacing"]?.toLongOrNull()
            val placementId = headers["x3m-placement-id"]
            if (pacingTimeout != null && placementId != null) {
                XMediatorLogger.warning(Category.pacing) {
                    "Pacing headers: pacingTimeout = $pacingTimeout, placementId = $placementId"
                }
                return Pair(placementId, pacingTimeout)
            }
            return null
        }
    }
}
