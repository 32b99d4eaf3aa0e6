/*
 * Resets a phase controller and applies the ad controller's current state to it. The finally block
 * runs onFinished, if set, even when the cast, reset or apply throws.
 */
package io.bidmachine.rendering.internal.controller

internal class PhaseDestroyAction(
    private val controller: AdController,
    private val phaseController: AdPhaseController,
    private val onFinished: (() -> Unit)?
) : () -> Unit {

    override fun invoke() {
        try {
            val phase = phaseController as RenderPhaseController
            phase.reset()
            controller.applyStateToPhase(phase)
        } finally {
            onFinished?.invoke()
        }
    }

}
