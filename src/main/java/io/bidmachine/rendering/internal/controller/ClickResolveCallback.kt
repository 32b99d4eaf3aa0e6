/*
 * Receives the result of resolving a click for a phase. On success, it launches a coroutine on the
 * phase state's scope and context that calls onClickResolved with the target and the original
 * click event on the ClickHandler handlers notified for key. Failures are only logged.
 */
package io.bidmachine.rendering.internal.controller

import app.animation.ClickEvent
import io.bidmachine.rendering.internal.ClickHandler
import io.bidmachine.rendering.internal.Logger
import io.bidmachine.util.ClickResolution
import io.bidmachine.util.SafeConsumer
import kotlinx.coroutines.launch

internal class ClickResolveCallback(
    private val phaseController: RenderPhaseController,
    private val key: String,
    private val clickEvent: ClickEvent
) : SafeConsumer<ClickResolution> {
    override fun accept(t: ClickResolution) {
        val eventRouter = phaseController.state
        if (t.isResolved) {
            eventRouter.scope().launch(eventRouter.contextProvider.context()) {
                phaseController.notifyHandlers(key, "onClickResolved", ClickHandler::class.java) { handler: ClickHandler ->
                    handler.onClickResolved(t.target, clickEvent)
                }
            }
        }
        // Runs for resolved and unresolved results alike, and does not wait for the launched
        // coroutine.
        phaseController.eventListener?.notifyResolved()
    }

    override fun onError(t: Throwable) {
        Logger.logError(t)
    }
}
