/*
 * Suspends the caller until a Loadable finishes loading, turning its listener callbacks into a
 * coroutine result.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LoadAdapterContinuation(private val loader: AdapterLoaderDefault, private val loadable: Loadable) {

    suspend operator fun invoke(): Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>> {
        return suspendCancellableCoroutine { continuation ->
            loadable.loadListener = LoadableContinuationListener(loadable, continuation)
            try {
                loadable.load()
            } catch (t: Throwable) {
                // An exception from load resumes the caller with an Unexpected error instead of
                // propagating, and the empty lambda ignores cancellation.
                continuation.resume(AdapterLoadError.Unexpected.error()) {}
                XMediatorLogger.warning { "Unexpected error: ${t.message}" }
                XMediatorLogger.debug { t.stackTraceToString() }
            }
            // On cancellation the listener is cleared, so the Loadable no longer holds the
            // abandoned continuation.
            continuation.invokeOnCancellation { loadable.loadListener = null }
        }
    }
}
