package com.weldedor.android.xmediator.core.internal

import android.app.Application
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow

/**
 * Whether the device is online, for loads that wait for connectivity.
 */
interface InitializationController {
    /**
     * Waits up to timeout (forever when null) for connectivity; true once online.
     */
    suspend fun initialize(timeout: Duration?): Boolean

    fun init(context: Application)

    fun isReady(): Boolean

    fun observeState(): Flow<Boolean>
}
