/*
 * Holds a status code and optional provider name, version and can-request-ads flag.
 */
package com.weldedor.android.xmediator.core.internal

data class CmpAutomationResult(
    val status: NamedCode,
    val cmpProviderName: String?,
    val cmpProviderVersion: String?,
    val canRequestAds: Boolean?,
)
