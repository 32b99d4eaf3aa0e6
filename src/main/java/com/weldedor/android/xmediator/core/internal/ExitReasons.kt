/*
 * Groups ExitReason values into crash, user and other sets, and allReasons is their union, built
 * once when the object initializes.
 */
package com.weldedor.android.xmediator.core.internal

object ExitReasons {
    val crashReasons = setOf(
        ExitReason.CRASH,
        ExitReason.CRASH_NATIVE,
        ExitReason.ANR,
        ExitReason.LOW_MEMORY,
        ExitReason.EXCESSIVE_RESOURCE_USAGE,
        ExitReason.DEPENDENCY_DIED,
        ExitReason.SIGNALED,
        ExitReason.INITIALIZATION_FAILURE
    )

    val userReasons = setOf(
        ExitReason.USER_REQUESTED,
        ExitReason.USER_STOPPED
    )

    val otherReasons = setOf(
        ExitReason.PERMISSION_CHANGE,
        ExitReason.OTHER
    )

    /**
     * Set addition keeps one copy of each value, so a reason listed in two groups would appear
     * once.
     */
    val allReasons = crashReasons + userReasons + otherReasons
}
