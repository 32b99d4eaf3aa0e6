package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.infrastructure.analyzer

/**
 * Whether the app ships Google's consent (UMP) and ads SDKs, which the CMP check needs.
 */
internal interface GoogleChecker {
    fun hasCMPDependency(): Boolean

    fun hasGoogleAdsDependency(): Boolean
}
