package games.my.mrgs.gdpr.internal

import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDRPShowResult

/**
 * Holds the reason and the agreement unchanged. getAcceptedAgreement returns the agreement, or
 * null when there is none.
 */
class ShowResult(private val reason: MRGSGDRPShowResult.Reason, private val agreement: MRGSGDPRAcceptedAgreement?) : MRGSGDRPShowResult {

    override fun getReason(): MRGSGDRPShowResult.Reason {
        return reason
    }

    override fun getAcceptedAgreement(): MRGSGDPRAcceptedAgreement? {
        return agreement
    }

    override fun toString(): String {
        return "ShowResult(reason=$reason, agreement=$agreement)"
    }
}
