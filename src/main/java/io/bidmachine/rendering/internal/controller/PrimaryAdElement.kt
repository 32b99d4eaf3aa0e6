/*
 * Handles forms whose failure matters to the phase. On failure and expiry it adds error reporting
 * to the phase controller after the base handling. Shown, failed and expired forms also push their
 * state change to the phase view. A ready form must pass setup; a setup failure takes the failure
 * path and stops there.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.adform.AdForm
import io.bidmachine.util.AdLoadException

internal class PrimaryAdElement(
    private val phaseController: RenderPhaseController
) : AdElement(phaseController) {

    override fun onAdFormShown(adForm: AdForm) {
        super.onAdFormShown(adForm)
        val eventPublisher = phaseController.phaseView()
        eventPublisher.onAdFormStateChanged(adForm)
    }

    override fun onAdFormFailToLoad(adForm: AdForm, error: AdLoadException) {
        super.onAdFormFailToLoad(adForm, error)
        phaseController.notifyError(error)
        val eventPublisher = phaseController.phaseView()
        eventPublisher.onAdFormStateChanged(adForm)
    }

    override fun onAdFormExpired(adForm: AdForm, error: AdLoadException) {
        super.onAdFormExpired(adForm, error)
        phaseController.notifyError(error)
        val eventPublisher = phaseController.phaseView()
        eventPublisher.onAdFormStateChanged(adForm)
    }

    override fun onAdFormReady(adForm: AdForm) {
        val preparingForms = phaseController.preparingForms
        val groupController = phaseController.state
        // setup failing sends the form through onAdFormFailToLoad, which may fail the phase if the
        // form is required. No loaded check follows.
        if (!adForm.setup()) {
            onAdFormFailToLoad(adForm, AdLoadException("Failed to setup ad element ($adForm)"))
            return
        }
        // Example: forms A and B are preparing. A loads, leaving {B}, so this returns. When B
        // loads, the set is empty and the loaded check runs.
        if (preparingForms.isNotEmpty()) {
            return
        }
        // onPhaseLoaded fires only when markLoaded(true) returns true.
        if (groupController.markLoaded(true)) {
            phaseController.listener.onPhaseLoaded(phaseController)
        }
    }

}
