/*
 * Collects the view model's events and passes only the JS-sourced ones on to a
 * VideoEventCollector.
 */
package com.braviria.internal

internal class EventCollectingLambda(private val adView: AdView) {
    suspend operator fun invoke() {
        val flow = adView.viewModel.eventsFlow
        flow.collect(JsEventFilter(VideoEventCollector(adView)))
    }
}
