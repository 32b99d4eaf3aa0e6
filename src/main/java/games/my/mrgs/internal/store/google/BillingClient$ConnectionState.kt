package games.my.mrgs.internal.store.google

/**
 * Play Billing's connection states, read through reflection from the billing client.
 */
enum class `BillingClient$ConnectionState`(val code: Int) {
    DISCONNECTED(0),
    CONNECTING(1),
    CONNECTED(2),
    CLOSED(3);

    companion object {
        @JvmField
        val byCode: Map<Int, `BillingClient$ConnectionState`> = entries.associateBy { it.code }
    }
}
