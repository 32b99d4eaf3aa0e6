/*
 * Pauses a phase controller, logs it, and takes it out of the ad controller's adPhases queue. It
 * then destroys the phase, so the phase is already gone from adPhases when destroyPhase runs.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.Logger2

internal class PhaseRemoveAction(
    private val phaseController: AdPhaseController,
    private val controller: AdController
) : () -> Unit {

    override fun invoke() {
        (phaseController as RenderPhaseController).setPaused(true)
        Logger2.log(controller.log, "removeAndDestroyAdPhaseController (%s)", false, phaseController)
        controller.adPhases.remove(phaseController)
        controller.destroyPhase(phaseController)
    }

}
