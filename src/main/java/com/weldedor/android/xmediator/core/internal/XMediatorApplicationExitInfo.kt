/*
 * Holds details of one process exit and turns them into a lowercase key built from category, cause
 * and process importance.
 */
package com.weldedor.android.xmediator.core.internal

data class XMediatorApplicationExitInfo(
    val reason: ExitReason,
    val timestamp: Long,
    val description: String?,
    val importance: ProcessImportance,
    val status: Int,
    val trace: String?
) {
    fun formatKey(): String {
        // This when is used as a value, so it must cover every ExitReason. Each reason maps to a
        // category (crash, anr or exit) and a cause, and a new enum value will not compile until
        // it is mapped here.
        val decPart = when (this.reason) {
            ExitReason.CRASH -> "crash" to "jvm"
            ExitReason.CRASH_NATIVE -> "crash" to "native"
            ExitReason.ANR -> "anr" to "system"
            ExitReason.LOW_MEMORY -> "crash" to "low_memory"
            ExitReason.EXCESSIVE_RESOURCE_USAGE -> "crash" to "excessive_resource"
            ExitReason.USER_REQUESTED -> "exit" to "user_requested"
            ExitReason.USER_STOPPED -> "exit" to "user_stopped"
            ExitReason.DEPENDENCY_DIED -> "crash" to "dependency_died"
            ExitReason.OTHER -> "exit" to "other"
            ExitReason.SIGNALED -> "crash" to "signaled"
            ExitReason.PERMISSION_CHANGE -> "exit" to "permission_change"
            ExitReason.INITIALIZATION_FAILURE -> "crash" to "initialization_failure"
            ExitReason.UNKNOWN -> "exit" to "unknown"
            ExitReason.EMPTY -> "exit" to "empty"
        }
        // Example: CRASH_NATIVE with an importance named FOREGROUND gives crash_native_foreground.
        return "${decPart.first}_${decPart.second}_${this.importance.name}".lowercase()
    }
}
