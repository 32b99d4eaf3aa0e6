/*
 * Turns the Pangle SDK's init callback into the result of a suspended coroutine for the mediation
 * network. Each outcome is logged under the plain Pangle category and resumes the
 * SafeContinuation: success with Unit, failure with AdapterLoadError.Initialization.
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
import com.drabenex.xmediator.mediation.pangle.utils.getPangleCategory

internal class PangleInitCallback(private val continuation: SafeContinuation<Either<AdapterLoadError, Unit>>) : PAGSdk.PAGInitCallback {

    override fun success() {
        XMediatorLogger.debug(Category.getPangleCategory()) { "Init success" }
        continuation.resume(success(Unit))
    }

    override fun fail(code: Int, message: String?) {
        XMediatorLogger.error(Category.getPangleCategory()) { "Init failed. Code: $code, message: $message" }
        // The failure code and message are only logged; every failure maps to the same
        // Initialization error.
        continuation.resume(error(AdapterLoadError.Initialization))
    }
}
