package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model

/**
 * A network of the Debugging Suite's init answer, with its privacy vendor ids.
 */
data class Network(
    val id: String,
    val name: String,
    val imageUrl: String,
    val usPrivacyVendorId: Int?,
    val tcfVendorId: Int?,
)
