/*
 * Ktor client request hook that, when HTTP logging is on, logs an outgoing request and then
 * continues the pipeline. It continues with the replacement content if logRequest returned any,
 * otherwise with the original request. Collected lines go out as a single NETWORK debug entry.
 */
package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.plugins.api.ClientPluginBuilder
import java.util.TreeSet

internal class RequestLoggingLambda(
    private val headers: TreeSet<String>,
    private val plugin: ClientPluginBuilder<*>
) : suspend (PipelineContextHolder, HttpRequestBuilder) -> Unit {

    override suspend fun invoke(pipelineContextHolder: PipelineContextHolder, httpRequestBuilder: HttpRequestBuilder) {
        // With logging off, the hook returns without touching the pipeline.
        if (!HttpLogging.isEnabled()) {
            return
        }
        val list = ArrayList<String>()
        // Yields replacement content to send, or null to proceed unchanged
        val httpRequestBuilder2 = logRequest(headers, plugin, httpRequestBuilder, list)
        // logRequest fills this list; when it stays empty, no debug entry is written.
        if (list.isNotEmpty()) {
            ErrorReporter.NETWORK.debug { list.joinToString("\n") }
        }
        try {
            if (httpRequestBuilder2 != null) {
                pipelineContextHolder.context.proceedWith(httpRequestBuilder2)
            } else {
                pipelineContextHolder.context.proceed()
            }
        } catch (e2: Throwable) {
            // A failure further down the pipeline is logged with the request URL.
            ErrorReporter.NETWORK.error(e2) { "<-- HTTP FAILED: " + httpRequestBuilder.url }
            // Rethrown so the caller still receives the original failure.
            throw e2
        }
    }

}
