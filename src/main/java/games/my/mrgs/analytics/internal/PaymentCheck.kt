package games.my.mrgs.analytics.internal

/**
 * The backend's check of a payment, as the purchase reports read it.
 */
class PaymentCheck {
    /** The status codes of the check; UNKNOWN stands for an answer without a status. */
    enum class PaymentStatus(private val code: Int) {
        UNKNOWN(-2),
        INVALID(-1),
        OK(0),
        ALREADY_EXIST(1),
        EXIST_AND_CLOSED(2);

        fun code(): Int = code
    }
}
