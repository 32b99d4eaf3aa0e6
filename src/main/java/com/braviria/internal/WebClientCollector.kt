/*
 * Suspends while passing each error from the adapter's web client to a text event collector.
 */
package com.braviria.internal

internal class WebClientCollector(private val adapter: AdsFragment) {
    suspend fun collect() {
        adapter.webClient.errors.collect(
            TextEventCollector(adapter)
        );
    }

}
