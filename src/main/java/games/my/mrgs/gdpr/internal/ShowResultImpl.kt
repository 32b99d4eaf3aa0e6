/*
 * Holds a fixed reason and an optional accepted agreement as an MRGSGDRPShowResult.
 * AgreementShowAction builds one with a null agreement for NONE outcomes, and toString prints both
 * values for logs.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.gdpr.MRGSGDRPShowResult.Reason

internal class ShowResultImpl(
    private val reason: Reason,
    private val agreement: MRGSGDPRAcceptedAgreement?
) : MRGSGDRPShowResult {

    override fun getReason(): Reason {
        return reason
    }

    override fun getAcceptedAgreement(): MRGSGDPRAcceptedAgreement? {
        return agreement
    }

    override fun toString(): String {
        return "ShowResult(reason=$reason, agreement=$agreement)"
    }
}
