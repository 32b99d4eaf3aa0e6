/*
 * Declares the contract for turning a prebid result into a loadable waterfall instance, with
 * failures reported as the WaterfallError side of an Either.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.prebid.entities.PrebidResult
import com.drabenex.xmediator.core.domain.waterfall.entities.AdLifecycle
import com.drabenex.xmediator.core.domain.waterfall.entities.result.LoadableResult
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallError

/**
 * Because the single method suspends, callers need a coroutine, and they supply the lifecycle and
 * extras on every call.
 */
interface WaterfallPrebidResolver {

    /**
     * Resolves one instance from a prebid result for the given ad lifecycle.
     */
    suspend fun resolveInstance(
        adLifecycle: AdLifecycle,
        prebid: PrebidResult,
        extras: CustomProperties
    ): Either<WaterfallError, LoadableResult>
}
