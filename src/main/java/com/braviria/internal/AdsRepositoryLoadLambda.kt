/*
 * Runs the repository prefetch check, logging rather than rethrowing any Exception.
 */
package com.braviria.internal

internal suspend fun AdsCoroutineScope.loadAdsRepository() {
    try {
        repository.checkAndPrefetch()
    } catch (e: Exception) {
        ErrorReporter.ADS.error(e) { "Failed to load AdsRepository" }
    }
}
