/*
 * Runs a request-pipeline handler with the pipeline context, wrapped in a PipelineContextHolder,
 * as its receiver and the request builder being sent as its argument.
 */
package com.braviria.internal

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.util.pipeline.PipelineContext

internal class PipelineInterceptAction(
  private val handler: suspend PipelineContextHolder.(HttpRequestBuilder) -> Unit
) {

  suspend operator fun invoke(context: PipelineContext<Any, HttpRequestBuilder>) {
    val holder = PipelineContextHolder(context = context)
    handler(holder, context.context)
  }
}
