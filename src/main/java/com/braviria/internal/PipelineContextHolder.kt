package com.braviria.internal

import io.ktor.util.pipeline.d_2

/**
 * Holds a pipeline context.
 */
class PipelineContextHolder(
    context: d_2,
) {
    /**
     * Exposed to Java as a plain field, with no getter.
     */
    @JvmField
    val pipelineContext: d_2 = context
}
