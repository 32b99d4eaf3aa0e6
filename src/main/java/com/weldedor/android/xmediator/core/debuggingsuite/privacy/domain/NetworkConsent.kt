/*
 * Identifies one ad network by id and name, with an optional vendor id.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain

internal data class NetworkConsent(
    val id: String,
    val vendorId: Int?,
    val name: String,
)
