package com.unity3d.ads.core.domain.capability

import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities
import gatewayprotocol.v1.QuickCapabilitiesKt

/**
 * Android-specific [GatherQuickCapabilities] that resolves a [QuickCapabilities.Android]
 * by composing capabilities across every [CapabilitiesChecker] supplied in construction.
 *
 * The final list is the distinct union of each checker's contribution, in the order the
 * checkers appear in [checkers].
 *
 * The result is resolved lazily on first [invoke] and cached for subsequent calls.
 *
 * @param checkers The capability probes to compose.
 */
class AndroidGatherQuickCapabilities(
    private val checkers: List<CapabilitiesChecker>,
) : GatherQuickCapabilities {

    /**
     * Kotlin's default lazy is synchronized, so checkers run at most once under concurrent first
     * calls. If a checker throws, nothing is cached and the next invoke retries.
     */
    private val capabilities by lazy { resolveCapabilities() }

    private fun resolveCapabilities(): QuickCapabilities.Android = QuickCapabilitiesKt.AndroidKt.Dsl._create(
        QuickCapabilities.Android.newBuilder()
    ).apply {
        // distinct keeps first occurrences, so each capability sits where its earliest reporting
        // checker placed it.
        this.capabilities.addAll(checkers.flatMap { it.invoke() }.distinct())
    }._build()

    override fun invoke(): QuickCapabilities.Android {
        return capabilities
    }
}
