package com.unity3d.ads.core.domain.capability

import gatewayprotocol.v1.InitializationRequestOuterClass.QuickCapabilities

/**
 * Contributes a subset of [QuickCapabilities.Android.Capability] values to
 * [AndroidGatherQuickCapabilities]'s aggregated result.
 *
 * Empty lists are acceptable when nothing in that group applies.
 */
interface CapabilitiesChecker {
    operator fun invoke(): List<QuickCapabilities.Android.Capability>
}

/**
 * Returns `true` if a class with the given fully-qualified [className] is resolvable
 * from the [CapabilitiesChecker] classloader, without initializing it. Swallows all
 * [Throwable]s so that missing classes or classes with missing super-classes produce
 * a clean `false`.
 */
internal fun isClassResolvable(className: String): Boolean = runCatching {
    // With initialize set to false, static initializers never run during the probe. The lookup
    // does not depend on the caller's thread context loader.
    Class.forName(className, false, CapabilitiesChecker::class.java.classLoader)
}.isSuccess
