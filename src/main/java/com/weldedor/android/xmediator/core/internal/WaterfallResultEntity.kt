/*
 * Declares the Room row for stored waterfall results, keeping placement id, ad type, optional
 * network, session counter, eCPM, latency and timestamp.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The index on ad_unit keeps per-placement queries from scanning the whole table.
 */
@Entity(
    tableName = SqLiteMLocalDataSource.TABLE_NAME,
    indices = [Index(value = ["ad_unit"])]
)
/**
 * The id default of 0 lets Room treat it as unset on insert and generate a key.
 */
internal data class WaterfallResultEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "ad_unit") val placementId: String,
    @ColumnInfo(name = "ad_type") val adType: String,
    @ColumnInfo(name = "network") val network: String?,
    @ColumnInfo(name = "session_counter") val sessionCounter: Long,
    @ColumnInfo(name = "ecpm") val ecpm: Float,
    @ColumnInfo(name = "latency") val latency: Long,
    @ColumnInfo(name = "timestamp") val timestamp: Long
)
