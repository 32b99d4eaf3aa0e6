/*
 * Runs an adapter load under the deadline set by PacingConfig.requestTimeout. If AdapterLoadLambda
 * finishes within that time, its result is returned unchanged. If it does not, a ServerBidResult
 * is built from the request's id and name, carrying AdapterLoadError.Timeout mapped to an instance
 * error.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadErrorMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class AdapterLoadTimeoutLambda(
    private val loader: AdapterLauncher,
    private val request: BidRequest2,
) : suspend (CoroutineScope) -> ServerBidResult {
    /**
     * On timeout, loadTimeTaken is the configured timeout itself rather than a measured time, so a
     * 3000 ms timeout reports exactly 3000 ms.
     */
    override suspend fun invoke(scope: CoroutineScope): ServerBidResult {
        // When the deadline fires the adapter load is cancelled and a timeout result is returned.
        return withTimeoutOrNull(PacingConfig.requestTimeout.millis, AdapterLoadLambda(loader, request))
            ?: ServerBidResult(
                serverBidConfiguration = ServerBidConfiguration(
                    id = request.id,
                    name = request.name,
                ),
                result = error(
                    AdapterLoadErrorMapper.toInstanceError(AdapterLoadError.Timeout),
                ),
                loadTimeTaken = PacingConfig.requestTimeout.millis.toDuration(DurationUnit.MILLISECONDS),
            )
    }
}
