package com.braviria.internal

import kotlinx.coroutines.withContext

internal class TriggerEventLambda(
    private val owner: AdViewModel,
    private val event: AnalyticsEvent,
) {
    /**
     * A failed dispatch is wrapped around its root cause and reported. It then reaches owner as a
     * banner ErrorAdEvent instead of propagating.
     */
    suspend fun invoke() = try {
        val usecase = owner.useCase
        val collector = usecase.collector
        
        withContext(mainDispatcher) { collector.dispatch(event) }
    } catch (e: Exception) {
        val errorMessage = "Couldn't triggerEvent: $event"
        
        val cause = e.rootCause()

        val reportException = XraySdkException (
            message = errorMessage,
            cause = cause,
        )
        ErrorReporter.ADS.report(reportException) { errorMessage }
        
        val eventSource = EventSource.JS
        val errorType = ErrorType.BANNER
        
        owner.sendEvent(ErrorAdEvent(reportException, errorType))
    }
}
