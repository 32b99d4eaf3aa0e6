package games.my.mrgs.gdpr

/**
 * The agreement the server currently asks the user to accept.
 */
interface MRGSGDPRAgreement {
    val version: Int
    val date: Long
    val publisher: String
    val regulation: MRGSGDPRRegulation
}
