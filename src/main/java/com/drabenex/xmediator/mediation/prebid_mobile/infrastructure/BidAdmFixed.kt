/*
 * Supplies ad markup that is already known, logging a one-line copy and then passing the original
 * string unchanged to the callback as a success, synchronously within getAdm.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.infrastructure

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.prebid_mobile.domain.BidAdm
import com.drabenex.xmediator.mediation.prebid_mobile.utils.loggerCategory

internal class BidAdmFixed(private val adm: String, private val logTag: String) : BidAdm {

    override fun getAdm(callback: (Either<AdapterLoadError, String>) -> Unit) {
        // The pattern \n matches newlines, so only the logged copy is flattened after trimIndent
        // removes the common indentation.
        XMediatorLogger.info(Category.loggerCategory) { "$logTag get adm mraid ${adm.trimIndent().replace("\\n".toRegex(), "")}" }
        callback(success(adm))
    }
}
