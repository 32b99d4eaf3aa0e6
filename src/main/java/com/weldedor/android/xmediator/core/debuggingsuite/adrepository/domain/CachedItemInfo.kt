/*
 * Immutable value for one cached item; equality compares all nine fields, and two of them are
 * nullable.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

data class CachedItemInfo(
    val id: String,
    val placementId: String,
    val placementName: String?,
    val instanceId: String,
    val winnerPosition: Int?,
    val adNetwork: String,
    val mediation: String,
    val ecpm: Double,
    val priority: Int
)
