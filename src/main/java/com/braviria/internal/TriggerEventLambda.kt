/*
 * Tracks the event on the IO dispatcher. On any Exception it unwraps a cancellation's cause, wraps
 * it with a message naming the event, reports it, and sends an ACTION ErrorEvent to the view
 * model.
 */
package com.braviria.internal

import kotlinx.coroutines.withContext

internal class TriggerEventLambda(
    private val owner: AdViewModel,
    private val event: AnalyticsEvent,
) {
    suspend fun invoke() = try {
        val usecase = owner.useCase
        withContext(AppExecutors.ioDispatcher.value) { usecase.eventTracker.trackEvent(event) }
    } catch (e: Exception) {
        val errorMessage = "Couldn't triggerEvent: $event"
        
        val cause = e.unwrapCancellationException()

        val reportException = WrappedErrorException(errorMessage, cause)
        ErrorReporter.ADS.report(reportException) { errorMessage }
        
        owner.sendEvent(ErrorEvent(reportException, ErrorKind.ACTION))
    }
}
