/*
 * Gson-mapped logger settings with optional remote and local sections. toLoggersConfiguration
 * converts each section that is present and leaves a missing one null.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.config.LoggersConfiguration
import com.google.gson.annotations.SerializedName

class LoggersConfigDto(
    @SerializedName("remote")
    private var remoteConfig: RemoteLoggerConfigDto?,

    @SerializedName("local")
    private var localConfig: LocalLoggerConfigJson?,
) {
    fun toLoggersConfiguration() = LoggersConfiguration(
        remote = remoteConfig?.toRemoteLoggerConfiguration(),
        local = localConfig?.toLocalLoggerConfiguration(),
    )
}
