/*
 * Wraps a pipeline context so it can serve as the receiver of the block in
 * PipelineInterceptorLambda.
 */
package com.braviria.internal

import io.ktor.util.pipeline.d_2

internal class PipelineContextHolder2(val pipelineContext: d_2)
