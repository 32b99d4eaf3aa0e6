/*
 * Holds one accepted agreement as constructor values exposed through the MRGSGDPRAcceptedAgreement
 * interface, and renders them as readable text.
 */
package games.my.mrgs.gdpr.internal

import androidx.annotation.RestrictTo

import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement

@RestrictTo(RestrictTo.Scope.LIBRARY)
class AcceptedAgreement(
    override val date: Long,
    override val version: Int,
    override val isAdvertisingAccepted: Boolean,
    override val publisher: String,
    override val GDPRHash: String
) : MRGSGDPRAcceptedAgreement {

    /**
     * Version is printed before date, and GDPRHash appears under the shorter label hash.
     */
    override fun toString(): String {
        return "AcceptedAgreement(" +
            "version=$version, " +
            "date=$date, " +
            "isAdvertisingAccepted=$isAdvertisingAccepted, " +
            "publisher='$publisher', " +
            "hash='$GDPRHash'" +
            ")"
    }
}
