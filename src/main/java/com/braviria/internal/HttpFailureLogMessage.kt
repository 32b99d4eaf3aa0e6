/*
 * Builds a log line for a failed HTTP call only when invoked, from the request URL in the pipeline
 * context and the cause.
 */
package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.PipelineContext

internal class HttpFailureLogMessage(
    val context: PipelineContext<Any, HttpRequestBuilder>,
    val cause: Throwable,
) : () -> String {

    override fun invoke(): String {
        val url = context.context.url.buildString()
        return "<-- HTTP FAILED: $url failed with exception: $cause"
    }
}
