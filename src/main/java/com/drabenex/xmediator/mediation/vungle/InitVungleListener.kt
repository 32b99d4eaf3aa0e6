/*
 * Bridges the Vungle SDK's initialization callback to a suspended caller: the network's initialize
 * hands an instance to VungleAds.init, and whichever callback fires resumes the shared
 * continuation with either Unit on success or a RequestFailed load error.
 */
package com.drabenex.xmediator.mediation.vungle

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.vungle.utils.getLoggerCategory
import com.vungle.ads.InitializationListener
import com.vungle.ads.VungleError

internal class InitVungleListener(
    private val continuation: SafeContinuation<Either<AdapterLoadError, Unit>>
) : InitializationListener {

    override fun onSuccess() {
        continuation.resume(Unit.success())
    }

    override fun onError(vungleError: VungleError) {
        XMediatorLogger.error(Category.getLoggerCategory()) {
            "Vungle initialization failed: ${vungleError.code} ${vungleError.localizedMessage}"
        }
        // The SDK error code and localized message go into RequestFailed, so the caller sees the
        // same values that were just logged.
        continuation.resume(
            AdapterLoadError.RequestFailed(vungleError.code, errorName = vungleError.localizedMessage).error()
        )
    }
}
