/*
 * Immutable value that pairs a session id and start time with an UptimeInfo.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

data class SessionUptimeInfo(
    val id: String,
    val startDateMillis: Long,
    val uptime: UptimeInfo
)
