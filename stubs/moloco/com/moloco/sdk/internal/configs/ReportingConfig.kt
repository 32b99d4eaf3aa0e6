// Stand-in for the Moloco SDK's reporting configuration, as its init answer carries it.
package com.moloco.sdk.internal.configs

class ReportingConfig(
    val isEnabled: Boolean,
    val endpointUrl: String,
    val isCrashReportingEnabled: Boolean = isEnabled,
    val isCrashUploadEnabled: Boolean = isEnabled,
)

object ReportingConfigDefaults {
    /** Crashes are recorded from the start; they are sent once a configuration names an endpoint. */
    val Default = ReportingConfig(isEnabled = true, endpointUrl = "", isCrashUploadEnabled = false)
}
