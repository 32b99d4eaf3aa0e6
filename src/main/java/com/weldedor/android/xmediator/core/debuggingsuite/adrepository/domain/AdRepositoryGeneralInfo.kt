/*
 * Bundles uptime figures for the SDK, the session and an optional smart buffer.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain

internal data class AdRepositoryGeneralInfo(
    val smartBuffer: UptimeInfo?,
    val sdk: UptimeInfo,
    val session: SessionUptimeInfo,
)
