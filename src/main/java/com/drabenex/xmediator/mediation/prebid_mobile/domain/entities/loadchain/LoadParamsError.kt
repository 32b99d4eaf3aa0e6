/*
 * Base for chain links that can stop load-parameter creation with an error. Each link asks its
 * subclass whether the targeting map counts as an error. If it does, the link logs a warning and
 * returns the subclass's AdapterLoadError. If it does not, it hands the same arguments to the next
 * link unchanged.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.loadchain

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.entities.PrebidMobileLoadParams
import com.drabenex.xmediator.mediation.prebid_mobile.utils.loggerCategory

internal abstract class LoadParamsError : LoadParamsChain {

    /**
     * Must be assigned before create runs, or the pass-through branch throws for an uninitialized
     * lateinit property.
     */
    override lateinit var nextCreator: LoadParamsChain

    override fun create(
        logTag: String, customTargeting: Map<String, Any>?, testMode: Boolean
    ): Either<AdapterLoadError, PrebidMobileLoadParams> {
        // The error is built once and reused, so the logged value and the returned value are the
        // same instance.
        return if (isError(customTargeting)) {
            val sendError = createError()
            XMediatorLogger.warning(Category.loggerCategory) { "LoadParamsError with error: $sendError - ${sendError.code}" }
            error(sendError)
        } else {
            nextCreator.create(logTag, customTargeting, testMode)
        }
    }

    abstract fun isError(customTargeting: Map<String, Any>?): Boolean

    abstract fun createError(): AdapterLoadError
}
