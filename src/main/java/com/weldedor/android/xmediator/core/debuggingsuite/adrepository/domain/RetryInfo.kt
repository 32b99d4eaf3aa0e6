/*
 * Immutable retry settings: a millisecond initial delay, an integer base and a limit.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

data class RetryInfo(
    val initialDelayMillis: Long,
    val base: Int,
    val limit: Int
)
