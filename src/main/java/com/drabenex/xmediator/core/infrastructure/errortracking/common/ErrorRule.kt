package com.drabenex.xmediator.core.infrastructure.errortracking.common

/**
 * An SDK whose errors are reported, and the packages its code lives in.
 */
data class ErrorRule(
    val publicId: String,
    val packages: Set<String>,
) {
    val component: String get() = publicId
}
