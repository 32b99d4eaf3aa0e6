package games.my.mrgs.gdpr;

/**
 * Why the agreement should be shown; NONE means it need not be.
 */
public enum MRGSGDPRShowReason {
    NONE,
    INITIAL,
    VERSION_UPDATE,
    PUBLISHER_UPDATE
}
