/*
 * A serializable payload that pairs app and device info with a batch of log entries.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.serialization.Serializable

@Serializable
internal data class LogRequestDTO(
    val app: AppInfoDTO,
    val device: DeviceInfoDTO,
    val logs: List<LogEntryDTO>
)
