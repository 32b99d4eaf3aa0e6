/*
 * Looks up a country code through a billing client wrapper that is created with the store, letting
 * only one lookup run at a time. getCountryCode returns countryCode if it is already set, and
 * returns it unchanged when billing is unavailable. Otherwise it takes the mutex, repeats both
 * checks and runs CountryCodeBlock under a timeout. It then ends the billing connection whether or
 * not the lookup succeeded.
 */
package games.my.mrgs.internal.store.google

import android.content.Context
import games.my.mrgs.MRGSLog
import util.unwrapCause
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

class GoogleStore(
    private val context: Context
) {

    /**
     * Null when the wrapper constructor throws; isBillingAvailable then reports false, so
     * getCountryCode never starts a lookup.
     */
    internal val billingClient = try {
        BillingClientWrapper(
            context = context
        )
    } catch (e: Exception) {
        MRGSLog.d("MRGSGoogleStore(core) couldn't create google billing: ${e}")
        null
    }

    private val mutex = Mutex()
    internal var countryCode: String? = null

    suspend fun getCountryCode(): String? {

        if (countryCode != null) {
            return countryCode
        }

        if (!isBillingAvailable()) {
            return countryCode
        }

        mutex.withLock {

            // Checked again inside the lock because another caller may have set countryCode while
            // this one was waiting.
            if (countryCode != null) {
                return countryCode
            }

            if (!isBillingAvailable()) {
                return countryCode
            }

            val countryCode = try {
                // The limit is 10000 ms; a timeout or any other throwable is logged and rethrown
                // to the caller.
                withTimeout(10000) {
                    CountryCodeBlock(this@GoogleStore)()
                }
            } catch (e: Throwable) {
                MRGSLog.d("Couldn't request google billing country code: ${e.unwrapCause()}")
                throw e
            } finally {
                // endConnection is found and called by reflection; any failure is swallowed so it
                // cannot replace the lookup's result or exception.
                try {
                    billingClient?.billingClient?.javaClass?.getMethod("endConnection")?.invoke(billingClient.billingClient)
                } catch (_: Throwable) {
                }
            }

            return countryCode
        }
    }

    fun isBillingAvailable(): Boolean {
        val billingClient = billingClient
        // Available only when a wrapper exists and its response code is neither
        // SERVICE_UNAVAILABLE nor BILLING_UNAVAILABLE.
        return billingClient != null &&
                billingClient.responseCode != `BillingClient$BillingResponseCode`.SERVICE_UNAVAILABLE.code &&
                billingClient.responseCode != `BillingClient$BillingResponseCode`.BILLING_UNAVAILABLE.code
    }
}
