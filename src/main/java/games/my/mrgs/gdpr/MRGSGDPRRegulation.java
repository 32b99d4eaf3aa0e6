package games.my.mrgs.gdpr;

/**
 * The regulation an agreement is shown under.
 */
public enum MRGSGDPRRegulation {
    NONE,
    GDPR,
    PIPA
}
