/*
 * Runs RefreshAdsAction for one event on the IO dispatcher, using the view model's repository as
 * an AssetAdsDataSource. Any failure, including a repository of another type, is logged and sent
 * to the view model as an ACTION error event.
 */
package com.braviria.internal

import kotlinx.coroutines.withContext

internal class EventTriggerLambda(private val viewModel: VideoAdViewModel, private val event: Event) {
    suspend operator fun invoke() {
        try {
            val repository = viewModel.useCase.repository
            val dataSource = repository as AssetAdsDataSource
            withContext(ioDispatcher.value) {
                RefreshAdsAction(dataSource, event).invoke()
            }
        } catch (e: Exception) {
            val message = "Couldn't triggerEvent: $event"
            val exception = InternalErrorException(message, e.unwrapCancellationException())
            ErrorReporter.ADS.log(exception) { message }
            viewModel.dispatchEvent(NativeErrorEvent(exception, ErrorType.ACTION))
        }
    }
}
