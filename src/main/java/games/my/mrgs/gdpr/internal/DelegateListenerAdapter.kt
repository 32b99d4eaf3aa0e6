/*
 * Adapts a legacy MRGSGDPRDelegate to OnShowListener. Acceptance passes on only the advertising
 * flag, which is false when the result has no accepted agreement. Errors reach the delegate
 * without the MRGSError details.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.MRGSError
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDRPShowResult

class DelegateListenerAdapter(oldListener: MRGSGDPR.MRGSGDPRDelegate) : MRGSGDPR.OnShowListener {

    private val delegate: MRGSGDPR.MRGSGDPRDelegate = oldListener

    override fun onAgreementAccepted(result: MRGSGDRPShowResult) {
        val adsAccepted = result.acceptedAgreement?.isAdvertisingAccepted ?: false
        delegate.userHasAcceptedGDPR(adsAccepted)
    }

    override fun onAgreementError(error: MRGSError) {
        delegate.errorShowingAgreement()
    }

}
