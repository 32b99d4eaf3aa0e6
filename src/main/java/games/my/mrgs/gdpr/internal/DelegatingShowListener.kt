/*
 * Maps show-listener events onto a delegate. Acceptance passes only whether advertising was
 * accepted, with a missing agreement counted as false. Errors are passed on without details.
 */
package games.my.mrgs.gdpr.internal

import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSError
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDRPShowResult

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class DelegatingShowListener(
    private val delegate: MRGSGDPR.MRGSGDPRDelegate
) : MRGSGDPR.OnShowListener {

    override fun onAgreementAccepted(result: MRGSGDRPShowResult) {
        val advertisingAccepted = result.acceptedAgreement?.isAdvertisingAccepted ?: false
        delegate.userHasAcceptedGDPR(advertisingAccepted)
    }

    override fun onAgreementError(error: MRGSError) {
        delegate.errorShowingAgreement()
    }
}
