/*
 * Completes an ad load. On error it marks the loader ERROR and posts a failure notice to the main
 * thread. On success it stores the ad as the loader's bid, marks it READY and posts a loaded
 * notice. Exceptions from posting are logged and never rethrown.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AptError

internal class AdLoadResultHandler(
    val loader: AbstractAd,
    val callback: AdLoadCallback,
) : (AdInfo?, AptError?) -> Unit {

    override fun invoke(ad: AdInfo?, error: AptError?) {
        if (error != null) {
            try {
                loader.state = AdState.ERROR
                AppExecutors.runOnMainThread(AdFailureNotifier(callback, error))
            } catch (e: Exception) {
                ErrorReporter.ADS.log(e, AdFailureLogMessage.instance)
            }
            return
        }
        // A null error is taken to mean the ad is non-null, so if both are null this throws
        // NullPointerException.
        loader.bid = ad!!
        loader.state = AdState.READY
        try {
            AppExecutors.runOnMainThread(AdLoadedNotifier(callback, loader))
        } catch (e: Exception) {
            ErrorReporter.ADS.log(e, AdLoadedLogMessage.instance)
        }
    }
}
