package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.internal.configs.ReportingConfig
import com.moloco.sdk.internal.configs.ReportingConfigDefaults
import com.moloco.sdk.internal.services.config.ConfigService

/**
 * Extension function to get the crash reporting configuration.
 */
fun ConfigService.getCrashConfig(): ReportingConfig =
    get(
        ReportingConfig::class.java,
        ReportingConfigDefaults.Default,
    )

/**
 * Extension function to check if crash reporting is enabled in config.
 */
fun ConfigService.isCrashReportingEnabled(): Boolean =
    getCrashConfig().isCrashReportingEnabled

/**
 * Extension function to check if crash upload is enabled.
 */
fun ConfigService.isCrashUploadEnabled(): Boolean =
    getCrashConfig().isCrashUploadEnabled
