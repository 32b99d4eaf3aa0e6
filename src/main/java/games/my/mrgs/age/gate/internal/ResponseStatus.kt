package games.my.mrgs.age.gate.internal

/**
 * A store provider's response status: the text it answers with and the MRGSAgeRangeResponseErrors
 * code it stands for.
 */
internal enum class ResponseStatus(val value: String, val code: Int) {
    NO_ERROR("NO_ERROR", 0),
    API_NOT_AVAILABLE("API_NOT_AVAILABLE", -1),
    PLAY_STORE_NOT_FOUND("PLAY_STORE_NOT_FOUND", -2),
    NETWORK_ERROR("NETWORK_ERROR", -3),
    PLAY_SERVICES_NOT_FOUND("PLAY_SERVICES_NOT_FOUND", -4),
    CANNOT_BIND_TO_SERVICE("CANNOT_BIND_TO_SERVICE", -5),
    PLAY_STORE_VERSION_OUTDATED("PLAY_STORE_VERSION_OUTDATED", -6),
    PLAY_SERVICES_VERSION_OUTDATED("PLAY_SERVICES_VERSION_OUTDATED", -7),
    CLIENT_TRANSIENT_ERROR("CLIENT_TRANSIENT_ERROR", -8),
    APP_NOT_OWNED("APP_NOT_OWNED", -9),
    INTERNAL_ERROR("INTERNAL_ERROR", -100),
}
