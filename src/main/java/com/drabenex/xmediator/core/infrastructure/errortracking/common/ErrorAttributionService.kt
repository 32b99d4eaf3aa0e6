package com.drabenex.xmediator.core.infrastructure.errortracking.common

/**
 * Finds which SDK an error came from: the first rule, in rule order, with a package that a frame's
 * class name starts with.
 */
class ErrorAttributionService(private val rules: Set<ErrorRule>) {
    fun findRule(stackTrace: Array<StackTraceElement>): ErrorRule? =
        rules.firstOrNull { rule ->
            stackTrace.any { frame -> rule.packages.any { frame.className.startsWith(it) } }
        }
}
