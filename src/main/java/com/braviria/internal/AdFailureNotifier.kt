/*
 * Function object that, when invoked, passes the stored error to the listener's onAdLoadFailed.
 */
package com.braviria.internal

import com.braviria.ads.AdLoadCallback
import com.braviria.ads.AptError

class AdFailureNotifier(
    private val listener: AdLoadCallback,
    private val error: AptError
) : () -> Unit {
    override fun invoke() {
        listener.onAdLoadFailed(error)
    }
}
