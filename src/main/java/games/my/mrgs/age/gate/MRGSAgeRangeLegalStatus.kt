/*
 * Declares six fixed legal status constants, with no fields or behavior.
 */
package games.my.mrgs.age.gate

public enum class MRGSAgeRangeLegalStatus {
    VERIFIED,
    SUPERVISED,
    SUPERVISED_APPROVAL_PENDING,
    SUPERVISED_APPROVAL_DENIED,
    UNKNOWN,
    EMPTY,
}
