package games.my.mrgs.internal.bus.data

/**
 * A purchase that the backend has validated.
 */
class ValidatedPurchase {
    /** The backend's answer: 0 OK, 1 already known, 2 known and closed, -1 invalid. */
    enum class PaymentStatus(val code: Int) {
        OK(0),
        ALREADY_EXIST(1),
        EXIST_AND_CLOSED(2),
        INVALID(-1),
    }
}
