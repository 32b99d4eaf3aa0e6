/*
 * Bridges a loadable's callbacks to a suspended coroutine: each callback clears the loadable's
 * loadListener, then resumes the continuation with an Either. A failure goes on the error side; a
 * success is the loadable paired with its load info.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal class LoadableContinuationListener(
    private val loadable: Loadable,
    private val continuation: kotlinx.coroutines.CancellableContinuation<Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>>>,
) : LoadableListener {
    override fun onFailedToLoad(adapterLoadError: AdapterLoadError) {
        loadable.loadListener = null
        // The error travels as a successful Result holding an Either, so the awaiting coroutine
        // receives a value rather than an exception.
        continuation.resumeWith(Result.success(adapterLoadError.error()))
    }

    override fun onLoaded(creativeId: String?) {
        loadable.loadListener = null
        // A bare creative id is wrapped so both onLoaded variants resume with the same pair shape.
        val info = AdapterLoadInfo(creativeId)

        continuation.resumeWith(Result.success((loadable to info).success()))
    }

    override fun onLoaded(info: AdapterLoadInfo) {
        loadable.loadListener = null
        continuation.resumeWith(Result.success((loadable to info).success()))
    }
}
