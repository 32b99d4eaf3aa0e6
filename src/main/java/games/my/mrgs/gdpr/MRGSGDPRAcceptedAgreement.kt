package games.my.mrgs.gdpr

/**
 * The agreement the user accepted, and whether advertising was accepted with it.
 */
interface MRGSGDPRAcceptedAgreement {
    val version: Int
    val date: Long
    val isAdvertisingAccepted: Boolean
    val publisher: String
    val GDPRHash: String
}
