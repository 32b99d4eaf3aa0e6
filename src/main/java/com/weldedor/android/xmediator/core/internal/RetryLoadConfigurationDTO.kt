/*
 * Gson-mapped retry settings read from initial_delay, multiplier and max_delay, passed in that
 * order to an Invoker.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class RetryLoadConfigurationDTO(
    @SerializedName("initial_delay") private var initialDelay: Int,
    @SerializedName("multiplier") private var multiplier: Float,
    @SerializedName("max_delay") private var maxDelay: Int,
) {
    fun toConfiguration() = Invoker(initialDelay, multiplier, maxDelay)
}
