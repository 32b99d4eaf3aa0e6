/*
 * Turns the Pangle SDK's init callback into the result of a suspended coroutine. Each outcome is
 * logged under the C2S category and resumes the SafeContinuation: success with Unit, failure with
 * AdapterLoadError.Initialization.
 */
package com.drabenex.xmediator.mediation.pangle

import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.pangle.utils.getPangleC2sCategory

internal class PangleC2SInitCallback(private val continuation: SafeContinuation<Either<AdapterLoadError, Unit>>) : PAGSdk.PAGInitCallback {

    override fun success() {
        XMediatorLogger.debug(Category.getPangleC2sCategory()) { "Init success" }
        continuation.resume(success(Unit))
    }

    override fun fail(code: Int, message: String?) {
        XMediatorLogger.error(Category.getPangleC2sCategory()) { "Init failed. Code: $code, message: $message" }
        // The SDK's code and message reach only the log; the caller gets the same Initialization
        // error whatever the failure code.
        continuation.resume(error(AdapterLoadError.Initialization))
    }
}
