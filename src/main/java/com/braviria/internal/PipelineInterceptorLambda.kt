/*
 * Adapts a block written against PipelineContextHolder2 into a two-argument suspend function: each
 * call wraps the context, passes the value of context.b() to the block and drops the block's
 * result.
 */
package com.braviria.internal

import io.ktor.client.statement.b_2
import io.ktor.util.pipeline.d_2

internal class PipelineInterceptorLambda(
  private val block: suspend PipelineContextHolder2.(request: Any) -> Any
) : suspend (d_2, b_2) -> Unit {

  override suspend fun invoke(context: d_2, request: b_2) {
    val pipelineContext = PipelineContextHolder2(context)
    val body = context.b()
    pipelineContext.block(body)
  }
}
