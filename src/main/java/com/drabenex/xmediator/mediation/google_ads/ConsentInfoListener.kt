/*
 * Turns the consent-information update callbacks into the result of a CompletableDeferred so a
 * coroutine can await it. Success completes it with Unit, and failure completes it with a
 * RequirementsUpdateFailed error carrying the form error's code and message.
 */
package com.drabenex.xmediator.mediation.google_ads

import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import kotlinx.coroutines.CompletableDeferred

internal class ConsentInfoListener(
    private val continuation: CompletableDeferred<Either<CMPError, Unit>>
) : ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener {

    /**
     * Secondary constructor that also takes a provider and delegates to the primary one with only
     * the deferred.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        continuation: CompletableDeferred<Either<CMPError, Unit>>,
        provider: XMediatorGoogleUMPCMPProvider
    ) : this(continuation)

    override fun onConsentInfoUpdateSuccess() {
        continuation.complete(success(Unit))
    }

    override fun onConsentInfoUpdateFailure(formError: FormError) {
        continuation.complete(error(CMPError.RequirementsUpdateFailed(formError.errorCode, formError.message)))
    }
}
