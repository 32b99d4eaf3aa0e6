/*
 * Holds the app config, REST client and storage, and acts as a coroutine scope on the default
 * dispatcher. Its SupervisorJob keeps one failed child from cancelling the others.
 */
package com.braviria.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

internal class ConfigManager(
    val config: AppConfig,
    val restClient: MessageRequestExecutor,
    val storage: PreferencesHolder,
) : CoroutineScope {
    override val coroutineContext: CoroutineContext = SupervisorJob() +
        CoroutineName("ConfigManager") +
        AppExecutors.defaultDispatcher.value

    /**
     * A replay of 1 gives late collectors the latest config.
     */
    val eventFlow = MutableSharedFlow<AppConfig>(replay = 1,extraBufferCapacity = 5)
    val events = eventFlow.asSharedFlow()
}
