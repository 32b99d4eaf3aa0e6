/*
 * Sends a ServerMessage with Ktor. The payload is prepared by PayloadBuilder, turned into a
 * request builder and adjusted by the caller's configure block. It is then executed, and the raw
 * response goes to RequestExecutor.execute together with the original request. Any failure other
 * than cancellation is reported, mapped by RequestExecutor.mapError, passed to the error listener
 * and thrown.
 */
package com.braviria.internal

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import kotlin.coroutines.cancellation.CancellationException

internal class MessageRequestExecutor(
    private val httpClient: HttpClient,
    private val enricher: PayloadBuilder,
    private val requestFactory: RequestFactory,
    private val responseFactory: RequestExecutor,
    private val onErrorDetectListener: ErrorDetectListener,
) {

    @SuppressWarnings("TooGenericExceptionCaught")
    suspend fun execute(
        request: ServerMessage,
        configure: HttpRequestBuilder.() -> Unit,
    ): ServerResponse {
        // This holds the most prepared form reached, so the listener gets the original request if
        // preparation failed.
        var finalRequest = request
        return try {
            val preparedRequest = enricher.prepareRequest(request)
            finalRequest = PayloadBuilder.applyIfBraviria(preparedRequest)
            val requestBuilder = requestFactory.buildRequest(finalRequest)
            requestBuilder.configure()
            responseFactory.execute(
                request,
                HttpStatement(requestBuilder, httpClient).execute(),
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown untouched, so it is never reported or mapped as a network
            // error.
            throw e
        } catch (e: Exception) {
            ErrorReporter.NETWORK.report(e) {
                errorMessage()
            }
            val error = responseFactory.mapError(e)
            onErrorDetectListener.invoke(finalRequest, error)
            throw error
        }
    }

    suspend fun executeWithDefaults(
        request: ServerMessage,
    ): ServerResponse {
        return execute(
            request, ::ignoreResponse
        )
    }

    private companion object {

        fun ignoreResponse(request: HttpRequestBuilder) {
        }

        fun errorMessage() = "Couldn't make message request"
    }
}
