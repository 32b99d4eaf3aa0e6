/*
 * Feeds every event from the ad view's chrome client flow into a ConsentStringCollector,
 * suspending while that flow is collected.
 */
package com.braviria.internal

internal class ChromeClientCollector(private val adView: AdView) {
    suspend operator fun invoke() {
        adView.chromeClient.eventFlow.collect(
            ConsentStringCollector(adView)
        )
    }
}
