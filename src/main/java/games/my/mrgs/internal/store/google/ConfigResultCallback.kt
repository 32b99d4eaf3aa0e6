/*
 * Resumes the waiting config request, bundling the billing result and the optional country-code
 * config into one BillingConfigResult.
 */
package games.my.mrgs.internal.store.google

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class ConfigResultCallback(
    val continuation: Continuation<BillingConfigResult>
) : (GoogleBillingResult, CountryCodeResult?) -> Unit {

    override fun invoke(result: GoogleBillingResult, config: CountryCodeResult?) {
        continuation.resume(BillingConfigResult(result, config))
    }
}
