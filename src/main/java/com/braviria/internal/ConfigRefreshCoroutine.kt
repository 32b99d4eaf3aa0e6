/*
 * Refreshes the remote config in two stages on the coordinator's scope. First it applies and emits
 * a locally saved config, if the loader returns one. Then it fetches a config from the server,
 * applies it, saves it and emits again. On any exception it reports the error and emits the
 * current config only when nothing was emitted before, so collectors always receive a value.
 */
package com.braviria.internal

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Launches a coroutine to load the configuration.
 */
@Suppress("TooGenericExceptionCaught")
fun AdsCoordinator.refreshConfig() = coroutineScope.launch {
    try {
        withContext(AppExecutors.ioDispatcher.value) {
            // A null result from the loader skips the first apply-and-emit stage.
            RemoteConfigLoader(prefsHolder).invoke()
        }?.let { config ->
            this@refreshConfig.config.remoteConfig = config
            stateFlow.emit(this@refreshConfig.config)
        }

        val requestBuilder = NetworkRequest2()
        ActionRequestBuilder(
            ConfigRequestParams,
            "config"
        ).invoke(requestBuilder)
        val remoteConfigRequest = ServerMessage(requestBuilder)

        val response = executor.execute(remoteConfigRequest, RequestConfigInit)
        val config = parseConfigResponse(response).remoteConfig

        this@refreshConfig.config.remoteConfig = config

        withContext(AppExecutors.ioDispatcher.value) {
            RemoteConfigSaver(config, prefsHolder).invoke()
        }

        stateFlow.emit(this@refreshConfig.config)
    } catch (e: Exception) {
        ErrorReporter.CORE.report(e, ErrorLogMessage)

        if (stateFlow.replayCache.isEmpty()) {
            stateFlow.emit(config)
        }
    }
}
