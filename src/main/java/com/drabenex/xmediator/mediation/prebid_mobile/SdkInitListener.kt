/*
 * Turns the SDK's callback-based initialization into the result of a suspended initialize call:
 * when the callback fires, it logs the status, resumes the shared continuation with success and
 * then marks the owning network as initialized.
 */
package com.drabenex.xmediator.mediation.prebid_mobile

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.utils.loggerCategory
import org.prebid.mobile.api.data.InitializationStatus
import org.prebid.mobile.rendering.listeners.SdkInitializationListener

class SdkInitListener(
        private val continuation: SafeContinuation<Either<AdapterLoadError, Unit>>,
        private val network: XMediatorPrebidMobileMediationNetwork,
        private val logTag: String
) : SdkInitializationListener {

    override fun a(status: InitializationStatus) {
        XMediatorLogger.info(Category.loggerCategory) { "$logTag init status: $status" }

        // Success is reported for any status value; the status is only logged and never inspected.
        continuation.resume(Unit.success())
        network.initialized.set(true)
    }
}
