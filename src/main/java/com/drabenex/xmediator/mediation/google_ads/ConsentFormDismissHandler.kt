/*
 * Bridges the dismissal callback of a Google UMP consent form to a suspended caller by resuming
 * the stored SafeContinuation with an Either result built from the form error.
 */
package com.drabenex.xmediator.mediation.google_ads

import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentFormDismissHandler(
    continuation: SafeContinuation<Either<CMPError, Unit>>,
    provider: XMediatorGoogleUMPCMPProvider
) : ConsentForm.OnConsentFormDismissedListener {

    val continuation: SafeContinuation<Either<CMPError, Unit>> = continuation
    val provider: XMediatorGoogleUMPCMPProvider = provider

    override fun onConsentFormDismissed(formError: FormError?) {
        val continuation: SafeContinuation<Either<CMPError, Unit>> = this.continuation
        // A non-null FormError means showing the form failed, so its code and message are carried
        // into ShowPrivacyFormFailed; a null error counts as a normal dismissal.
        val result: Either<CMPError, Unit> = if (formError != null) {
            error(
                CMPError.ShowPrivacyFormFailed(
                    formError.errorCode,
                    formError.message
                )
            ) ?: success(Unit)
        } else {
            success(Unit)
        }
        continuation.resume(result)
    }
}
