package com.drabenex.xmediator.core.infrastructure.providers

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.drabenex.xmediator.core.domain.stats.StatsRepositoryDefault2
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatus
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AppStatusProvider

/**
 * The app is visible while the process lifecycle is at least started; ready partners are the
 * networks whose initialization succeeded. Memory use is in whole megabytes.
 */
internal class AppStatusProviderDefault(private val statsRepository: StatsRepositoryDefault2) : AppStatusProvider {
    override fun get(): AppStatus {
        val visible = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        val runtime = Runtime.getRuntime()
        val used = runtime.totalMemory() - runtime.freeMemory()
        return AppStatus(
            visibility = if (visible) "foreground" else "background",
            readyPartners = statsRepository.getNetworkNames(),
            memoryAppUsage = (used / (1024 * 1024)).toInt(),
            memoryAppFreePercentage = (100 * (runtime.maxMemory() - used) / runtime.maxMemory()).toInt(),
            memoryAppThreshold = null,
        )
    }
}
