/*
 * Reads a config's country code through its getCountryCode method.
 */
package games.my.mrgs.internal.store.google

internal class CountryCodeResult(any: Any) {
    val countryCode: String =
        any.javaClass.getMethod("getCountryCode").invoke(any) as String
}
