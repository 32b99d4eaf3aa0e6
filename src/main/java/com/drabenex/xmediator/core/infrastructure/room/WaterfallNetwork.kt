/*
 * Has no @Entity, so Room uses it only to map the ecpm, network, session_counter and timestamp
 * query columns into fields.
 */
package com.drabenex.xmediator.core.infrastructure.room

import androidx.room.ColumnInfo

data class WaterfallNetwork(
    @ColumnInfo(name = "ecpm")
    val ecpm: Float,

    @ColumnInfo(name = "network")
    val network: String,

    @ColumnInfo(name = "session_counter")
    val sessionCounter: Long,

    @ColumnInfo
    val timestamp: Long
)
