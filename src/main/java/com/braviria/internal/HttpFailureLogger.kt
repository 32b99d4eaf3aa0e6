/*
 * A Ktor response-pipeline step that passes the response on unchanged. If any later step throws,
 * it logs the failed request URL, flushes the call's log buffer and rethrows, so the failure still
 * propagates.
 */
package com.braviria.internal

import io.ktor.client.statement.HttpResponse
import io.ktor.util.pipeline.PipelineContext

internal suspend fun httpFailureLogger(
    context: PipelineContext<HttpResponse, Unit>,
    response: HttpResponse,
) {
    // The buffer is looked up before proceeding so that it is available inside the catch.
    val buffer = response.call.attributes[BraviriaCallLoggerKey.KEY]
    try {
        context.proceedWith(context.subject)
    } catch (t: Throwable) {
        ErrorReporter.NETWORK.logError(t, TrimString("<-- HTTP FAILED: ${response.call.request.url}"))
        buffer.flush()
        throw t
    }
}
