/*
 * Names two execution modes, each exposing its lowercase key through KeyProvider.
 */
package io.bidmachine.rendering.model

import io.bidmachine.util.KeyProvider

internal enum class ExecutionMode(private val key: String) : KeyProvider {
    Parallel("parallel"),
    Sequence("sequence");

    override fun getKey(): String = key

}
