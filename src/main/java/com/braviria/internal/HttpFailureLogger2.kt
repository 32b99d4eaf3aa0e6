/*
 * A Ktor response pipeline interceptor that lets the response continue down the pipeline. If that
 * throws, it logs the request URL as a failure, flushes the call's log buffer and rethrows, so the
 * caller still sees the original exception.
 */
package com.braviria.internal

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponseContainer
import io.ktor.util.pipeline.PipelineContext

internal class HttpFailureLogger2 :
    suspend (PipelineContext<HttpResponseContainer, HttpClientCall>, HttpResponseContainer) -> Unit {

    override suspend fun invoke(context: PipelineContext<HttpResponseContainer, HttpClientCall>, container: HttpResponseContainer) {
        try {
            context.proceed()
        } catch (e: Throwable) {
            // Reading the attribute with brackets requires BraviriaCallLoggerKey.KEY to be set on
            // this call's attributes.
            val logBuffer = context.context.attributes[BraviriaCallLoggerKey.KEY]
            val message = "<-- HTTP FAILED: ${context.context.request.url}"
            ErrorReporter.NETWORK.log(e) { message }
            logBuffer.flush()
            throw e
        }
    }
}
