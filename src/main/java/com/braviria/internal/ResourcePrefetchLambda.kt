/*
 * Prefetches resources through the loader and reports, rather than rethrows, any Exception raised
 * during the prefetch.
 */
package com.braviria.internal

internal class ResourcePrefetchLambda(private val resourceLoader: ResourceLoader) {

    suspend operator fun invoke() {
        try {
            resourceLoader.resources.checkAndPrefetch()
        } catch (e: Exception) {
            ErrorReporter.ADS.report(e) { "Couldn't prefetch resources" }
        }
    }
}
