package games.my.mrgs.age.gate

/**
 * An API response status code.
 *
 * @param code response status code.
 */
@Suppress("MagicNumber")
public enum class MRGSAgeRangeResponseErrors(public val code: Int) {
    /**
     * UNKNOWN is the only non-negative code. INTERNAL_ERROR at -100 sits outside the -1 to -9 run.
     */
    UNKNOWN(0),
    API_NOT_AVAILABLE(-1),
    PLAY_STORE_NOT_FOUND(-2),
    NETWORK_ERROR(-3),
    PLAY_SERVICES_NOT_FOUND(-4),
    CANNOT_BIND_TO_SERVICE(-5),
    PLAY_STORE_VERSION_OUTDATED(-6),
    PLAY_SERVICES_VERSION_OUTDATED(-7),
    CLIENT_TRANSIENT_ERROR(-8),
    APP_NOT_OWNED(-9),
    INTERNAL_ERROR(-100),
}
