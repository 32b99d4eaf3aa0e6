/*
 * Runs an AdLoadLambda for the bid request under the config's init timeout. If time runs out, it
 * returns an init-timeout error result named after the bid request.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class InitWithTimeoutCoroutine(
    private val config: InitResponse2,
    private val bidRequest: BidRequest2,
    private val networkResultHandler: NetworkResultHandler
) {
    suspend operator fun invoke(): NetworkInitResult {
        // initTimeout is read as milliseconds, so 3000 gives a three-second limit, after which the
        // block is cancelled.
        val result = kotlinx.coroutines.withTimeoutOrNull(config.initTimeout.toDuration(DurationUnit.MILLISECONDS)) {
            AdLoadLambda(networkResultHandler, bidRequest).invoke()
        }
        return result ?: NetworkInitResult.create(bidRequest.name, error(AdapterLoadError.InitTimeout))
    }
}
