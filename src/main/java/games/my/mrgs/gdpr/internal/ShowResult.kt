package games.my.mrgs.gdpr.internal

import com.google.android.gms.internal.ads.p0_2
import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDRPShowResult

/**
 * Holds the reason and the agreement unchanged. getAcceptedAgreement returns the p0_2 value, or
 * null when there is none.
 */
class ShowResult(private val reason: MRGSGDRPShowResult.Reason, private val agreement: p0_2?) : MRGSGDRPShowResult {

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
