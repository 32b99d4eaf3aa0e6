/*
 * Gson-serialized counters of loads and shows, with shows split into those with and without a
 * target.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepoIafDto(
    @SerializedName("l")
    val loads: Long,
    @SerializedName("s")
    val shows: Long,
    @SerializedName("swt")
    val showsWithTarget: Long,
    @SerializedName("swot")
    val showsWithoutTarget: Long
)
