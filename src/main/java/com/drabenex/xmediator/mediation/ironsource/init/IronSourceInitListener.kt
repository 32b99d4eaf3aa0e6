/*
 * Receives the IronSource SDK init outcome and logs it. It resumes the waiting continuation with
 * success(Unit) or AdapterLoadError.Initialization, and on success it also stores the accepted
 * params on the shared IronSourceInitializer.
 */
package com.drabenex.xmediator.mediation.ironsource.init

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ironsource.IronSourceInitParams
import com.drabenex.xmediator.mediation.ironsource.utils.getLoggerCategory
import com.ironsource.mediationsdk.logger.IronSourceError
import com.unity3d.ironsourceads.InitListener

internal class IronSourceInitListener(
    private val initializer: IronSourceInitializer,
    private val initParams: IronSourceInitParams,
    private val continuation: SafeContinuation<Either<AdapterLoadError, Unit>>,
) : InitListener {
    override fun onInitSuccess() {
        XMediatorLogger.info(Category.getLoggerCategory()) { "IronSource SDK init success." }
        // Params are stored only on success, and before the resume, so code that continues after
        // the resume already sees them; a failed init leaves the previous value, which is null if
        // no init ever succeeded.
        initializer.initParams = initParams
        continuation.resume(success(Unit))
    }

    override fun onInitFailed(error: IronSourceError) {
        XMediatorLogger.error(Category.getLoggerCategory()) { "IronSource SDK init failed: $error" }
        // The IronSourceError is only logged; callers get the generic Initialization error without
        // its details.
        continuation.resume(error(AdapterLoadError.Initialization))
    }
}
