/*
 * Handles load results for one tracked ad. It moves the ad's state to ERROR or FINISHED, reports
 * to the ad service, and posts follow-up work to the main thread. The tracker's started and closed
 * atomic flags make sure each service report fires at most once.
 */
package com.braviria.internal

import com.braviria.ads.AptError
import com.braviria.internal.ads.AdResultReceiver

internal class AdLoadCallback2(
    val tracker: AbstractAd,
    listener: AdShowCallback
) : AdResultReceiver(listener) {

    override fun onError(error: AptError) {
        tracker.state = AdState.ERROR
        ErrorReporter.ADS.logError(error, AdErrorMessage(tracker))
        // Only the first caller that flips started reports this error for the bid, and nothing is
        // reported when there is no bid.
        if (tracker.started.compareAndSet(false, true)) {
            tracker.bid?.let {
                val service = tracker.adService
                service.reportError(it, error)
            }
        }
        // This does not claim closed; it only skips the CACHE_ERROR loss once onLoaded has already
        // claimed it.
        if (!tracker.closed.get())
            tracker.reportLoss(AdEvent.CACHE_ERROR)
        tracker.sendBidClosed()
        AppExecutors.runOnMainThread(AdErrorDispatch(this, error))
    }

    override fun onLoaded() {
        // The first onLoaded claims closed. Later onLoaded calls, and a later error's loss report,
        // are then skipped.
        if (tracker.closed.compareAndSet(false, true)) {
            tracker.bid?.let {
                val service = tracker.adService
                service.reportLoaded(it)
            }
            AppExecutors.runOnMainThread(AdResourceRelease(this))
        }
    }

    override fun onFinished() {
        if (tracker.state == AdState.ERROR) {
            val sessionManager = tracker.content
            // Synchronizing on the session holder keeps concurrent increments of adsErrors from
            // being lost.
            synchronized(sessionManager) {
                sessionManager.currentSession.adsErrors++
            }
        }
        // An ad already in ERROR stays there, so it is never marked FINISHED or released here.
        if (tracker.state != AdState.ERROR) {
            tracker.state = AdState.FINISHED
            tracker.sendBidClosed()
            AppExecutors.runOnMainThread(AdReleaseLambda(this))
        }
    }
}
