package games.my.mrgs.internal.bus.data

/**
 * The consent state that the privacy flow publishes on the core's bus.
 */
enum class ConsentStatus {
    UNKNOWN,
    REQUIRED,
    NOT_REQUIRED,
    OBTAINED,
    FINISHED,
    TIMEOUT,
    NOT_TCF_COUNTRY,
    AGE_RESTRICTED,
}
