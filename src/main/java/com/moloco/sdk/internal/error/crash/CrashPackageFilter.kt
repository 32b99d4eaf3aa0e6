package com.moloco.sdk.internal.error.crash

/**
 * Shared frame heuristic for identifying Moloco SDK / adapter stack frames.
 *
 * The predicates are parameterized by the frame class name so they can be used on any
 * frame representation without the caller having to inspect or parse the frame object.
 */
internal object CrashPackageFilter {

    /**
     * This is a plain prefix match, so subpackages such as .anr match too.
     */
    private const val PACKAGE_NAME = "com.moloco.sdk.internal.error.crash"

    /**
     * These prefixes are case-sensitive. Every crash-package class also starts with the first
     * prefix, so isIgnoredPackage is true for it as well.
     */
    private val IGNORED_PREFIXES = listOf(
        "com.moloco.sdk.",
        "com.google.ads.mediation.moloco",
        "com.ironsource.adapters.moloco",
        "com.applovin.mediation.adapters.Moloco",
    )

    /** True for a frame of the crash-monitoring package itself. */
    fun isCrashPackageClass(className: String): Boolean = className.startsWith(PACKAGE_NAME)

    /** True for a frame of the Moloco SDK or one of its mediation adapters. */
    fun isIgnoredPackage(className: String): Boolean = IGNORED_PREFIXES.any { className.startsWith(it) }
}
