/*
 * Ktor client response hook that, when HTTP logging is on, gathers log lines for a received
 * response and writes them as a single NETWORK debug entry. The pipeline continues with a
 * different response object only if logResponse returned one; otherwise it is left as is.
 */
package com.braviria.internal

import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.client.statement.HttpResponse
import java.util.TreeSet

internal class ResponseLoggingLambda(
    private val headers: TreeSet<String>,
    private val plugin: ClientPluginBuilder<*>
) : suspend (PipelineContextHolder2, HttpResponse) -> Unit {

    override suspend fun invoke(pipelineContextHolder2: PipelineContextHolder2, httpResponse: HttpResponse) {
        if (!HttpLogging.isEnabled()) {
            return
        }
        // logResponse appends its lines here, so an empty list means nothing is logged.
        val list = ArrayList<String>()
        val httpResponse2 = logResponse(headers, plugin, httpResponse, list)
        if (list.isNotEmpty()) {
            ErrorReporter.NETWORK.debug { list.joinToString("\n") }
        }
        // Only replaces the response when logging produced a different one
        if (httpResponse2 != httpResponse) {
            pipelineContextHolder2.context.proceedWith(httpResponse2)
        }
    }

}
