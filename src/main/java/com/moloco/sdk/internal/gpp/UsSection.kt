package com.moloco.sdk.internal.gpp

/** A single recognized US section's decoded values. */
internal data class UsSection(
    val sectionId: Int,
    val saleOptOut: OptOutState?,
    val sharingOptOut: OptOutState?,
    val targetedAdvertisingOptOut: OptOutState?,
    val knownChildSensitiveDataConsents: List<ChildConsent>?,
    val gpc: Boolean?,
)
