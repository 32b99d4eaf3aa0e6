package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * Eager (pl_e) and lazy (pl_l) placements are separate lists. iaf is the only optional section.
 */
internal data class AdRepoConfigurationDto(
    @c_2("mn") private val minCacheSize: Int,
    @c_2("mx") private val maxCacheSize: Int,
    @c_2("p") private val parallelism: Int,
    @c_2("g") private val greedy: Boolean,
    @c_2("r") private val retry: AdRepoRetryConfigurationDto,
    @c_2("pl_e") private val placements: List<AdRepoPlacementConfigurationDto>,
    @c_2("pl_l") private val lazyPlacements: List<AdRepoPlacementConfigurationDto>,
    @c_2("iaf") private val iaf: AdRepoIafConfigurationDto?,
)
