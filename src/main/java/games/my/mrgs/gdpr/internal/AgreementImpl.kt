/*
 * Presents a ComplianceInfo as an MRGSGDPRAgreement by reading each value from it on every call
 * rather than keeping copies, so the results always follow that object.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRRegulation

internal class AgreementImpl(private val compliance: ComplianceInfo) : MRGSGDPRAgreement {
    override fun getDate(): Long = compliance.agreementTime

    override fun getVersion(): Int = compliance.agreementVersion

    /**
     * PIPA is checked first, so compliance flagged under both PIPA and GDPR reports PIPA, and with
     * neither flag set it reports NONE.
     */
    override fun getRegulation(): MRGSGDPRRegulation = when {
        compliance.underPipa -> MRGSGDPRRegulation.PIPA
        compliance.underGdpr -> MRGSGDPRRegulation.GDPR
        else -> MRGSGDPRRegulation.NONE
    }

    /**
     * @return The name of the publisher the agreement was signed with.
     */
    override fun getPublisher(): String = compliance.publisher

    override fun toString(): String {
        return "Agreement(" +
            "version=$version, " +
            "date=${compliance.agreementTime}, " +
            "publisher='$publisher'" +
            "regulation=$regulation, " +
            ")"
    }
}
