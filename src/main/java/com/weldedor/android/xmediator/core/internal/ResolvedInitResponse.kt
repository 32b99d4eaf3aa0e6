/*
 * Pairs an init configuration with its fallback strategy.
 */
package com.weldedor.android.xmediator.core.internal

internal data class ResolvedInitResponse(
    val dto: InitConfig,
    val fallbackStrategy: FallbackStrategy
)
