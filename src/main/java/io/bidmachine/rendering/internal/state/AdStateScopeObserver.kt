/*
 * Coroutine scope whose lifetime follows an AdState. It is cancelled at once if the state is
 * already destroyed, and otherwise when that state reports Destroyed, after which it unregisters
 * itself.
 */
package io.bidmachine.rendering.internal.state

import io.bidmachine.rendering.internal.CoroutineDispatchers
import io.bidmachine.rendering.internal.state.AdStateListener.AdStateEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

internal class AdStateScopeObserver(
    private val adState: AdState,
    coroutineDispatchers: CoroutineDispatchers
) : CoroutineScope, AdStateListener {

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings or the scope.
     */
    override val coroutineContext =
        SupervisorJob() + coroutineDispatchers.dispatcher.value

    init {
        if (adState.destroyed.get()) {
            cancel()
        } else {
            adState.addObserver(this)
        }
    }

    override fun onStateChanged(source: AdState, event: AdStateEvent) {
        if (event == AdStateEvent.Destroyed && adState == source) {
            cancel()
            synchronized(source.observers) { source.observers.remove(this) }
        }
    }
}
