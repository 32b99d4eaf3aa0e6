/*
 * Listens for a Google UMP consent form being dismissed and resumes the stored SafeContinuation
 * with an Either: an error when the callback receives a FormError, success otherwise. Each path
 * through the callback resumes the continuation exactly once.
 */
package com.drabenex.xmediator.mediation.google_ads

import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.SafeContinuation
import com.google.android.ump.ConsentForm
import com.google.android.ump.FormError

class ConsentFormDismissListener(
    continuation: SafeContinuation<Either<CMPError, Unit>>,
    provider: XMediatorGoogleUMPCMPProvider
) : ConsentForm.OnConsentFormDismissedListener {

    val continuation: SafeContinuation<Either<CMPError, Unit>>
    val provider: XMediatorGoogleUMPCMPProvider

    init {
        this.continuation = continuation;
        this.provider = provider;
    }

    override fun onConsentFormDismissed(formError: FormError?) {
        val cont: SafeContinuation<Either<CMPError, Unit>> = continuation;
        var result: Either<CMPError, Unit>? = null;

        // The error branch resumes and returns early, so the success path below is not also
        // resumed for the same dismissal.
        if (formError != null) {
            result = error(
                CMPError.ShowPrivacyFormFailed(
                    formError.errorCode,
                    formError.message
                )
            )
            if (result == null) {
                result = success(Unit)
            }
            cont.resume(result)
            return
        }

        // A null formError means the form closed with no reported problem.
        result = success(Unit)
        cont.resume(result)
    }
}
