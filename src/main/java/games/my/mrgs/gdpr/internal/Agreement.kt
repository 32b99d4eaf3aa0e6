/*
 * Presents a ComplianceInfo as an MRGSGDPRAgreement by reading each property from the wrapped
 * compliance object on every access instead of storing copies. The regulation is derived from two
 * compliance flags, and the text form reads the same fields directly.
 */
package games.my.mrgs.gdpr.internal

import androidx.annotation.RestrictTo

import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRRegulation

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class Agreement(
    val compliance: ComplianceInfo
) : MRGSGDPRAgreement {

    override val date: Long
        get() = compliance.agreementTime

    override val publisher: String
        get() = compliance.publisher

    override val regulation: MRGSGDPRRegulation
        get() {
            // PIPA is tested first, so a compliance flagged under both PIPA and GDPR reports PIPA;
            // with neither flag set it reports NONE.
            return when {
                compliance.isUnderPIPA -> MRGSGDPRRegulation.PIPA
                compliance.isUnderGDPR -> MRGSGDPRRegulation.GDPR
                else -> MRGSGDPRRegulation.NONE
            }
        }

    override val version: Int
        get() = compliance.agreementVersion

    /**
     * Calls the regulation getter, so the printed regulation follows the same PIPA-before-GDPR
     * choice.
     */
    override fun toString(): String {
        return "Agreement(" +
            "version=${compliance.agreementVersion}, " +
            "date=${compliance.agreementTime}, " +
            "publisher='${compliance.publisher}'" +
            "regulation=$regulation, " +
            ")"
    }
}
