/*
 * Receives the load, show, failure and expiry callbacks of the ad forms in one
 * RenderPhaseController. It removes forms from the controller's preparing and active sets, and
 * reports phase failure or release to the controller's listener. Subclasses decide in
 * onAdFormReady what a loaded form means for the phase. A required form that fails while the phase
 * state is active fails the whole phase. Once the active set empties, onFormsReleased is raised.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.Logger
import io.bidmachine.rendering.internal.adform.AdForm
import io.bidmachine.util.AdLoadException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

internal abstract class AdElement(
    val controller: RenderPhaseController
) {
    /**
     * Guards onAdFormLoaded so a repeated load callback for the same form is ignored.
     */
    private val loadedForms: MutableSet<AdForm> =
        Collections.newSetFromMap(ConcurrentHashMap<AdForm, Boolean>())

    open fun onAdFormShown(adForm: AdForm) {
        Logger.log(controller.tag, "AdElement ($adForm) - onAdFormShown", false)
    }

    open fun onAdFormFailToLoad(adForm: AdForm, error: AdLoadException) {
        val phaseActionNotifier = controller
        Logger.log(
            phaseActionNotifier.tag,
            "AdElement ($adForm) - onAdFormFailToLoad - $error",
            true
        )
        phaseActionNotifier.preparingForms.remove(adForm)
        // Optional forms, and forms that fail after the phase is no longer active, are only
        // dropped and do not fail the phase.
        if (adForm.required.get() && phaseActionNotifier.state.isActive()) {
            phaseActionNotifier.listener.onPhaseFailed(phaseActionNotifier, error)
        }
        removeAdForm(adForm)
    }

    fun onAdFormLoaded(adForm: AdForm) {
        if (!loadedForms.add(adForm)) return
        val phaseActionNotifier = controller
        Logger.log(phaseActionNotifier.tag, "AdElement ($adForm) - onAdFormLoaded", false)
        // The form is removed from preparingForms before onAdFormReady runs, so subclasses see the
        // set without it when they check whether loading is complete.
        phaseActionNotifier.preparingForms.remove(adForm)
        onAdFormReady(adForm)
    }

    fun onAdFormFailToShow(adForm: AdForm, error: AdLoadException) {
        Logger.log(
            controller.tag,
            "AdElement ($adForm) - onAdFormFailToShow - $error",
            true
        )
    }

    open fun onAdFormExpired(adForm: AdForm, error: AdLoadException) {
        Logger.log(
            controller.tag,
            "AdElement ($adForm) - onAdFormExpired - $error",
            true
        )
        // An expired form leaves the active set but not preparingForms.
        removeAdForm(adForm)
    }

    abstract fun onAdFormReady(adForm: AdForm)

    fun removeAdForm(adForm: AdForm) {
        val phaseActionNotifier = controller
        phaseActionNotifier.activeForms.remove(adForm)
        // The listener hears about release only when this removal leaves the active set empty and
        // the phase state is active.
        if (!phaseActionNotifier.activeForms.isEmpty()) return
        if (phaseActionNotifier.state.isActive()) {
            phaseActionNotifier.listener.onFormsReleased(phaseActionNotifier)
        }
    }
}
