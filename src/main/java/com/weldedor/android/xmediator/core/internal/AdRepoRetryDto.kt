/*
 * Holds retry statistics for an ad repository: how many activations and resets, total wait, wait
 * while empty and an optional maximum delay, read and written by Gson under short JSON keys.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

data class AdRepoRetryDto(
    @field:SerializedName("a") val activations: Long,
    @field:SerializedName("wt") val waitTotalMillis: Long,
    @field:SerializedName("wwe") val waitWhileEmptyMillis: Long,
    @field:SerializedName("d_mx") val delayMaxMillis: Long?,
    @field:SerializedName("r") val resets: Long,
) {
    /**
     * Prints every field in name=value form; delayMaxMillis shows as null when absent.
     */
    override fun toString(): String =
        buildString {
            append("AdRepoRetryDto(")
            append("activations=$activations, ")
            append("waitTotalMillis=$waitTotalMillis, ")
            append("waitWhileEmptyMillis=$waitWhileEmptyMillis, ")
            append("delayMaxMillis=$delayMaxMillis, ")
            append("resets=$resets)")
        }
}
