package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped pair of timeout and threshold, both non-null Long values.
 */
data class ConfidenceDTO(
    @SerializedName("timeout")
    val timeout: Long,
    @SerializedName("threshold")
    val threshold: Long
)
