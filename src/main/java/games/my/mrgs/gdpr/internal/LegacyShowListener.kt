/*
 * Adapts the deprecated MRGSGDPRDelegate to OnShowListener. An accepted result becomes
 * userHasAcceptedGDPR with an advertising flag, and an error becomes errorShowingAgreement,
 * without passing on the MRGSError.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.MRGSError
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDRPShowResult

@Suppress("DEPRECATION")
class LegacyShowListener(
    private val oldListener: MRGSGDPR.MRGSGDPRDelegate
) : MRGSGDPR.OnShowListener {

    override fun onAgreementAccepted(result: MRGSGDRPShowResult) {
        val agreement = result.acceptedAgreement
        // A missing accepted agreement counts as advertising not accepted.
        val withAdvertising = agreement?.isAdvertisingAccepted == true
        oldListener.userHasAcceptedGDPR(withAdvertising)
    }

    override fun onAgreementError(error: MRGSError) {
        oldListener.errorShowingAgreement()
    }
}
