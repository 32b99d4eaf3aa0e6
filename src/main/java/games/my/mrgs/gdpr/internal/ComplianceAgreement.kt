/*
 * Adapts a ComplianceInfo record to the MRGSGDPRAgreement interface. Each getter reads straight
 * from that record on every call, so the agreement reflects whatever the record holds at the time.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRRegulation

internal class ComplianceAgreement(private val compliance: ComplianceInfo) :
    MRGSGDPRAgreement {

    override fun getDate(): Long {
        return compliance.agreementTime
    }

    override fun getPublisher(): String {
        return compliance.publisher
    }

    /**
     * PIPA is checked first. A record flagged under both PIPA and GDPR reports PIPA, and one with
     * neither flag reports NONE.
     */
    override fun getRegulation(): MRGSGDPRRegulation {
        return if (compliance.isUnderPIPA) {
            MRGSGDPRRegulation.PIPA
        } else {
            if (compliance.isUnderGDPR)
                MRGSGDPRRegulation.GDPR
            else
                MRGSGDPRRegulation.NONE
        }
    }

    override fun getVersion(): Int {
        return compliance.agreementVersion
    }

    override fun toString(): String {
        // The regulation here goes through getRegulation(), so it follows the same PIPA-then-GDPR
        // order.
        return "Agreement(version=${compliance.agreementVersion}, date=${compliance.agreementTime}, publisher='${compliance.publisher}'regulation=$regulation, )"
    }

}
