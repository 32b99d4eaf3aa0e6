package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * Each field carries a one-letter key through SerializedName; keep those keys when renaming fields.
 */
internal data class AdRepoRetryConfigurationDto(
    @SerializedName("d")
    val initialDelayMillis: Long,
    @SerializedName("b")
    val base: Int,
    @SerializedName("l")
    val limit: Int
)
