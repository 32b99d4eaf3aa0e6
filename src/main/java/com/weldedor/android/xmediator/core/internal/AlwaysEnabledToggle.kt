package com.weldedor.android.xmediator.core.internal

import android.app.Application
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Always online: loads never wait for connectivity.
 */
object AlwaysEnabledToggle : InitializationController {
    private val stateFlow = MutableStateFlow(true)

    override fun isReady(): Boolean = true

    override fun observeState(): Flow<Boolean> = stateFlow

    override fun init(context: Application) = Unit

    override suspend fun initialize(timeout: Duration?): Boolean = true
}
