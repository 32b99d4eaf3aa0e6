/*
 * Pairs a billing result with its country-code config, or with null.
 */
package games.my.mrgs.internal.store.google

internal class BillingConfigResult(
    val result: GoogleBillingResult,
    val config: CountryCodeResult?,
)
