package games.my.mrgs.privacy.internal

/**
 * Why the store could not answer the age request, as the player is told.
 */
internal enum class AgeGateFailure {
    STORE_SERVICES,
    NETWORK,
    TRANSIENT,
    NOT_CONFIGURED;

    fun alertMessage(): String = when (this) {
        STORE_SERVICES -> "The store services needed to check your age are missing or out of date. Update them and try again."
        NETWORK -> "Check your connection and try again."
        TRANSIENT -> "The store could not check your age right now. Try again, or continue."
        NOT_CONFIGURED -> "The age check is not set up."
    }

    /** Only a passing store error lets the player go on without an answer. */
    fun allowsContinue(): Boolean = this == TRANSIENT
}

/** What AgeGateStep does with an error of the age gate. */
internal sealed class AgeGateOutcome {
    object Continue : AgeGateOutcome()
    object Fallback : AgeGateOutcome()
    class Failure(val failure: AgeGateFailure) : AgeGateOutcome()
}
