/*
 * Holds the details of an accepted agreement as an immutable value and returns them unchanged
 * through the MRGSGDPRAcceptedAgreement getters, with no checks or conversions.
 */
package games.my.mrgs.gdpr.internal

import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement

internal class AcceptedAgreementImpl(
    private val publisher: String,
    private val date: Long,
    private val version: Int,
    private val gdprHash: String,
    private val isAdvertisingAccepted: Boolean
) : MRGSGDPRAcceptedAgreement {
    override fun getDate(): Long = date

    override fun getGDPRHash(): String = gdprHash

    override fun getPublisher(): String = publisher

    override fun getVersion(): Int = version

    override fun isAdvertisingAccepted(): Boolean = isAdvertisingAccepted

    /**
     * Lists the same five values the getters return, in a fixed order, with the publisher and hash
     * in quotes.
     */
    override fun toString(): String {
        return "AcceptedAgreement(" +
            "version=$version, " +
            "date=$date, " +
            "isAdvertisingAccepted=$isAdvertisingAccepted, " +
            "publisher='$publisher', " +
            "hash='$gdprHash'" +
            ")"
    }
}
