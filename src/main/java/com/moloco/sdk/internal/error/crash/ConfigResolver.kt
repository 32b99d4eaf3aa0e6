/*
 * Picks the reporting config for crash uploads, returning null when neither the shared config nor
 * any endpoint gives a usable target.
 */
package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.internal.configs.ReportingConfig

/**
 * Resolves the reporting configuration: the existing one when shared, otherwise one built
 * from the first non-blank endpoint.
 */
fun resolveConfig(
    shareConfig: Boolean,
    existingConfig: ReportingConfig,
    crashEndpoint: String? = null,
    baseEndpoint: String? = null,
): ReportingConfig? {
    when (shareConfig) {
        true -> {
            // When sharing, the existing config is reused only if it is enabled with a non-blank
            // URL; otherwise this falls through to null.
            if (existingConfig.isEnabled && existingConfig.endpointUrl.isNotBlank()) {
                return existingConfig
            }
        }
        else -> {
            // A blank or null crash endpoint falls back to the base endpoint; if both are blank or
            // null, the result is null.
            val endpoint = crashEndpoint?.takeIf { it.isNotBlank() } ?: baseEndpoint?.takeIf { it.isNotBlank() }
            if (endpoint != null) {
                return ReportingConfig(
                    isEnabled = true,
                    endpointUrl = endpoint,
                )
            }
        }
    }
    return null
}
