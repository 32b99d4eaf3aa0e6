/*
 * Loads the remote config for the manager. It first publishes any cached copy, then fetches a
 * fresh one, saves it and publishes again, so collectors may see up to two configs per call.
 */
package com.braviria.internal

import io.ktor.client.plugins.expectSuccess
import io.ktor.client.plugins.retry
import kotlinx.coroutines.withContext

internal class RemoteConfigFetcher(
    private val manager: ConfigManager,
) {
    suspend fun fetch() {
        try {
            val cached = withContext(AppExecutors.ioDispatcher.value) {
                RestoreRemoteConfig(manager.storage).restore()
            }

            if (cached != null) {
                manager.config.remoteConfig = cached
                manager.eventFlow.emit(manager.config)
            }

            val request = RequestBuilders.createEmptyAction("config")

            // With expectSuccess, a non-2xx reply throws. The client retries up to 3 times before
            // the error reaches the catch block.
            val response = manager.restClient.execute(request) {
                expectSuccess = true
                retry {
                    maxRetries = 3
                }
            }
            val values = RemoteConfig(JsonResponseParser.parseJsonResponse(response).json)

            manager.config.remoteConfig = values
            withContext(AppExecutors.ioDispatcher.value) {
                RemoteConfigSaver(values, manager.storage).save()
            }
            manager.eventFlow.emit(manager.config)
        } catch (e: Exception) {
            ErrorReporter.CORE.report(e) { errorMessage() }
            // On failure, the current config is emitted only if nothing has been emitted yet, so
            // collectors waiting for a first value still get one.
            if (manager.eventFlow.replayCache.isEmpty()) {
                manager.eventFlow.emit(manager.config)
            }
        }
    }

    companion object {
        fun errorMessage(): String =
            "Couldn't request remote config"
    }
}
