package games.my.mrgs.coppa;

/**
 * Whether the user said they are under age: TRUE, FALSE, or UNKNOWN before they answered.
 */
public enum MRGSCOPPAUserUnderage {
    TRUE,
    FALSE,
    UNKNOWN
}
