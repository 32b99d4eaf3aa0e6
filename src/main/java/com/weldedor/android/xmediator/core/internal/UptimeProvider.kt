package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.core.TimeProvider
import com.drabenex.xmediator.core.domain.core.UptimeClock
import com.drabenex.xmediator.core.utils.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Uptime since this provider was made: total, and active (the part spent with the app in the
 * foreground). Measured on the uptime clock, so wall-clock changes don't move it.
 */
internal class UptimeProvider(
    private val timeProvider: TimeProvider = UptimeClock(),
    visibility: Flow<AppVisibility> = AppVisibilityState().visibilityFlow,
    scope: CoroutineScope = CoroutineScope(SupervisorJob() + AppDispatchers().cacheLazy.value),
) {
    private val startedAt = timeProvider.currentTime()
    private var activeMillis = 0L
    private var foregroundSince: Long? = null

    init {
        visibility.onEach { onVisibilityChanged(it == AppVisibility.Foreground) }.launchIn(scope)
    }

    @Synchronized
    private fun onVisibilityChanged(foreground: Boolean) {
        val now = timeProvider.currentTime()
        val since = foregroundSince
        if (foreground && since == null) {
            foregroundSince = now
        } else if (!foreground && since != null) {
            activeMillis += now - since
            foregroundSince = null
        }
    }

    @Synchronized
    fun currentElapsed(): SdkTimeInfo {
        val now = timeProvider.currentTime()
        val active = activeMillis + (foregroundSince?.let { now - it } ?: 0L)
        return SdkTimeInfo(active, now - startedAt)
    }
}
