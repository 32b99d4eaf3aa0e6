package com.braviria.ads

/**
 * Result of one ad load; exactly one of the two methods is called, on the main thread.
 */
interface AdLoadCallback {

    fun onAdLoaded(advertising: Advertising)

    fun onAdLoadFailed(error: AptError)
}
