package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * Each field carries a one-letter key through c_2; keep those keys when renaming fields.
 */
internal data class AdRepoRetryConfigurationDto(
    @c_2("d")
    val initialDelayMillis: Long,
    @c_2("b")
    val base: Int,
    @c_2("l")
    val limit: Int
)
