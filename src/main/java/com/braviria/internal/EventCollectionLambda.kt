package com.braviria.internal

internal class EventCollectionLambda(
    private val viewModel: AdViewModel,
    private val onEvent: EventCallback,
    private val bridge: EventJavascriptInterface
) {
    suspend operator fun invoke() {
        val flow = viewModel.eventsFlow
        // Chain: FilteringCollector with onEvent, then ErrorEventFilter, then the bridge; whatever
        // reaches ErrorEventFilter must be an ErrorEvent.
        flow.collect(
            FilteringCollector(
                ErrorEventFilter(
                    EventFlowCollector(bridge)
                ),
                onEvent
            )
        )
    }
}
