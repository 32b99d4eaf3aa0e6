/*
 * Formats milliseconds as hours, minutes and seconds, dropping leading zero units and any leftover
 * milliseconds; 3725000 gives "1h 2m 5s", and 999 gives "0s".
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view

internal fun formatUptime(ms: Long): String {
    val totalSeconds = ms / 1000
    return when {
        totalSeconds >= 3600 -> buildString {
            append(totalSeconds / 3600).append("h ")
            append((totalSeconds % 3600) / 60).append("m ").append(totalSeconds % 60).append('s')
        }
        totalSeconds >= 60 -> buildString {
            append(totalSeconds / 60).append("m ").append(totalSeconds % 60).append('s')
        }
        else -> "${totalSeconds}s"
    }
}
