/*
 * Simulates an ad load on the main thread. load() waits loadTime milliseconds and then reports a
 * RequestFailed error if a failure is configured, or calls the success callback otherwise.
 * destroy() cancels pending delays and drops both callbacks, so neither fires after it.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.creative

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

internal class AdSimulationLoadBehavior(
    params: AdSimulationLoadParams,
    onLoaded: () -> Unit,
    onFailed: (AdapterLoadError) -> Unit
) {
    private val loadTime = params.loadTime
    private val loadErrorCode = params.loadErrorCode
    private val loadErrorName = params.loadErrorName
    private val scope = CoroutineScope(Dispatchers.Main)
    private var onLoaded: (() -> Unit)? = onLoaded
    private var onFailed: ((AdapterLoadError) -> Unit)? = onFailed

    fun load() {
        // Either an error code or a non-blank name is enough to force failure. For example, a null
        // code with a blank name loads successfully.
        if (loadErrorCode != null || !loadErrorName.isNullOrBlank()) {
            scope.launch {
                delay(loadTime.milliseconds)
                onFailed?.invoke(AdapterLoadError.RequestFailed(loadErrorCode, loadErrorName))
            }
        } else {
            scope.launch {
                loadSimulated()
            }
        }
    }

    private suspend fun loadSimulated() {
        delay(loadTime.milliseconds)
        onLoaded?.invoke()
    }

    fun destroy() {
        scope.cancel()
        onLoaded = null
        onFailed = null
    }
}
