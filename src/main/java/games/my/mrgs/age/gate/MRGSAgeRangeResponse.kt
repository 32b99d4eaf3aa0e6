package games.my.mrgs.age.gate

/**
 * The store's answer about the user's age.
 */
public interface MRGSAgeRangeResponse {
    public val userLegalStatus: MRGSAgeRangeLegalStatus
    public val installId: String?
    public val userId: String?
    public val ageLower: Int?
    public val ageUpper: Int?
    public val mostRecentApprovalDate: Long?
}
