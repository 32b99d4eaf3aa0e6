/*
 * Fetches ad markup from a URL asynchronously, reporting an HTTP error or the markup string
 * through a callback.
 */
package com.drabenex.xmediator.mediation.prebid_mobile.domain

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.api.entities.HttpError

interface AdmRepository {
    fun requestAdm(
        bidAdmURl: String,
        onRequestADMResult: (Either<HttpError, String>) -> Unit,
    )
}
