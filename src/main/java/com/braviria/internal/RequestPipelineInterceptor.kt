/*
 * Ktor request pipeline step that lets the request logger supply a replacement subject and
 * proceeds with it, or with the original subject when none is returned. Failures from the later
 * pipeline stages are reported and rethrown.
 */
package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.PipelineContext

internal class RequestPipelineInterceptor(
    private val requestLogger: HttpRequestLogger,
) : suspend (PipelineContext<Any, HttpRequestBuilder>, Any) -> Unit {

    override suspend fun invoke(pipeline: PipelineContext<Any, HttpRequestBuilder>, subject: Any) {
        val replacement = invoke(pipeline.context)
        try {
            pipeline.proceedWith(replacement ?: pipeline.subject)
        } catch (t: Throwable) {
            ErrorReporter.NETWORK.report(null, HttpFailureLogMessage(pipeline, t))
            throw t
        }
    }

    /**
     * Заменить тело запроса
     */
    private suspend fun invoke(request: HttpRequestBuilder) = try {
        // A logger failure is swallowed as null, so logging cannot block the request.
        requestLogger.logRequest(request)
    } catch (t: Throwable) {
        null
    }
}
