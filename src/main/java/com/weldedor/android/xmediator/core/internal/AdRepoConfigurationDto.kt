/*
 * Gson-mapped settings for an ad repository: cache size bounds, parallelism, a greedy flag, retry
 * settings, eager and lazy placement lists, and an iaf block that may be null.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal data class AdRepoConfigurationDto(
    @SerializedName("mn") private val minCacheSize: Int,
    @SerializedName("mx") private val maxCacheSize: Int,
    @SerializedName("p") private val parallelism: Int,
    @SerializedName("g") private val greedy: Boolean,
    @SerializedName("r") private val retry: AdRepoRetryConfigurationDto,
    @SerializedName("pl_e") private val placements: List<AdRepoPlacementConfigurationDto>,
    @SerializedName("pl_l") private val lazyPlacements: List<AdRepoPlacementConfigurationDto>,
    @SerializedName("iaf") private val iaf: AdRepoIafConfigurationDto?,
)
