package com.weldedor.android.xmediator.core.internal

import w9.c_2

/**
 * Both fields are non-null, so neither can be left unset.
 */
data class ConfidenceDTO(
    @c_2("timeout")
    val timeout: Long,
    @c_2("threshold")
    val threshold: Long
)
