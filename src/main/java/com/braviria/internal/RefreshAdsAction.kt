/*
 * Reports the stored Event2 through the AssetAdsDataSource's eventTracker when refresh is called.
 */
package com.braviria.internal

internal class RefreshAdsAction(
    private val owner: AssetAdsDataSource,
    private val request: Event2,
) {
    fun refresh() {
        owner.eventTracker.trackEvent(request)
    }
}
