/*
 * Asynchronous source of ad markup that reports either an adapter load error or the markup string.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

interface BidAdm {
    fun loadAdm(onEitherAdmOrError: (Either<AdapterLoadError, String>) -> Unit)
}
