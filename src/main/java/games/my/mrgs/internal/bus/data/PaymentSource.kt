package games.my.mrgs.internal.bus.data

/**
 * The store a tracked purchase comes from.
 */
enum class PaymentSource {
    GOOGLE,
}
