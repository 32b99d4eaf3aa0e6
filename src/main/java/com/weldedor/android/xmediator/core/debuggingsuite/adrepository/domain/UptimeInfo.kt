/*
 * Immutable pair of active and total durations, both in milliseconds.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

data class UptimeInfo(
    val activeMillis: Long,
    val totalMillis: Long
)
