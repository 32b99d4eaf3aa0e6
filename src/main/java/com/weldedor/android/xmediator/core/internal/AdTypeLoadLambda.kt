/*
 * Wraps one timed ad request so it can run later as a suspending call, passing the stored ad type
 * and timeout to the service.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

class AdTypeLoadLambda(
    private val service: AdRequestSource,
    private val adType: AdType,
    private val timeout: Long
) {
    suspend operator fun invoke() = service.requestWithTimeout(adType, timeout)
}
