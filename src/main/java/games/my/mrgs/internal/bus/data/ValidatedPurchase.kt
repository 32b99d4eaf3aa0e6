package games.my.mrgs.internal.bus.data

/**
 * A purchase that the backend has validated.
 */
class ValidatedPurchase {
    /** The backend's answer: 0 OK, 1 already known, 2 known and closed, -1 invalid. */
    enum class PaymentStatus {
        OK,
        ALREADY_EXIST,
        EXIST_AND_CLOSED,
        INVALID,
    }
}
