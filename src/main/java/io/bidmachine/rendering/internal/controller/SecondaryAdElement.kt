/*
 * Handles forms whose failure does not fail the phase through this class alone. Failure and expiry
 * also discard the form from the phase's element group. When a form is ready it runs setup. A
 * setup failure does not stop the loaded check, so the phase can still be reported loaded once no
 * forms are preparing.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.adform.AdForm
import io.bidmachine.util.AdLoadException

internal class SecondaryAdElement(
    private val phaseController: RenderPhaseController
) : AdElement(phaseController) {

    override fun onAdFormFailToLoad(adForm: AdForm, error: AdLoadException) {
        super.onAdFormFailToLoad(adForm, error)
        phaseController.discardAdForm(adForm, phaseController.elementGroup)
    }

    override fun onAdFormExpired(adForm: AdForm, error: AdLoadException) {
        super.onAdFormExpired(adForm, error)
        phaseController.discardAdForm(adForm, phaseController.elementGroup)
    }

    override fun onAdFormReady(adForm: AdForm) {
        val preparingForms = phaseController.preparingForms
        val groupController = phaseController.state
        if (!adForm.setup()) {
            // There is no return here. After the failure handling, execution falls through to the
            // preparing check, and the phase may still be reported loaded.
            onAdFormFailToLoad(adForm, AdLoadException("Failed to setup ad element ($adForm)"))
        }
        if (preparingForms.isNotEmpty()) {
            return
        }
        // onPhaseLoaded fires only when the preparing set is empty and markLoaded(true) returns
        // true.
        if (groupController.markLoaded(true)) {
            phaseController.listener.onPhaseLoaded(phaseController)
        }
    }

}
