package com.weldedor.android.xmediator.core.internal

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The index on placement_id keeps per-placement queries from scanning the whole table.
 */
@Entity(
    tableName = SqLiteMLocalDataSource.TABLE_NAME,
    indices = [Index(value = ["placement_id"])]
)
internal data class WaterfallResultEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "placement_id") val placementId: String,
    @ColumnInfo(name = "ad_type") val adType: String,
    @ColumnInfo(name = "network") val network: String?,
    @ColumnInfo(name = "session_counter") val sessionCounter: Long,
    @ColumnInfo(name = "ecpm") val ecpm: Float,
    @ColumnInfo(name = "latency") val latency: Long,
    @ColumnInfo(name = "timestamp") val timestamp: Long
)
