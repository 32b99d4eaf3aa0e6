package games.my.mrgs.age.gate

/**
 * Age gate errors.
 *
 * @param code error code.
 * @param message error message.
 */
@Suppress("MagicNumber")
public enum class MRGSAgeGateErrors(public val code: Int, public val message: String) {
    /**
     * This platform is not supported by the age gate SDK.
     */
    NOT_SUPPORTED_PLATFORM(-300, "This platform is not supported"),

    /**
     * The request reached timeout.
     */
    TIMEOUT_ERROR(-301, "Request reached timeout"),

    /**
     * The request is skipped.
     */
    SKIPPED(-302, "Request was skipped"),

    /**
     * Invalid params.
     */
    INVALID_PARAMS(-303, "Invalid params"),

    /**
     * Internal SDK error.
     */
    INTERNAL_ERROR(-500, "Internal error");
}
