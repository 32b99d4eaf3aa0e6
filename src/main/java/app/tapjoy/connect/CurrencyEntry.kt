/*
 * Holds one currency's id with an optional balance and required amount.
 */
package app.tapjoy.connect

class CurrencyEntry(
    val id: String,
    val balance: Int?,
    val amountRequired: Int?
)
