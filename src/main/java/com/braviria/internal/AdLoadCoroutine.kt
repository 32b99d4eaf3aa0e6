/*
 * Loads one ad on the IO dispatcher and reports back through a two-argument callback, either with
 * the result and a null error or with null and an error. The callback runs in the caller's
 * coroutine context after the IO work ends.
 */
package com.braviria.internal

import com.braviria.ads.AdRequest
import com.braviria.ads.AptError
import kotlinx.coroutines.withContext

internal class AdLoadCoroutine(
    private val adsCenter: AdsCoroutineScope,
    private val type: AdSource,
    private val request: AdRequest?,
    private val callback: (BidData?, AptError?) -> Unit
) {
    suspend operator fun invoke() {
        try {
            val repository = adsCenter.repository
            val ad = withContext(AppExecutors.ioDispatcher.value) {
                AdPrefetchStarter(repository, type, request).start()
            }
            callback.invoke(ad, null)
        } catch (e: Exception) {
            ErrorReporter.ADS.log(e) { "Couldn't load ad" }
            // Keeps an AptError thrown directly or as the immediate cause, so callers see its own
            // code; any other exception is wrapped.
            val error: AptError = when {
                e is AptError -> e
                e.cause is AptError -> e.cause as AptError
                else -> InternalErrorException(e.message, e)
            }
            callback.invoke(null, error)
        }
    }
}
