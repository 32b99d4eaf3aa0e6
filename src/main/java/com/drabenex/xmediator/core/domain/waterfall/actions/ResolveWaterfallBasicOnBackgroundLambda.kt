/*
 * Resolves a waterfall's basic instances while holding a fallback loadable, builds the phase
 * result, and then either continues into the next phase or notifies the result. Whichever of BASIC
 * or FAST produced the success is passed as the current phase. The delivered loadable is the basic
 * success, or else the fallback. A cancelled scope stops the work before any eCPM update, destroy
 * step or notification.
 */
package com.drabenex.xmediator.core.domain.waterfall.actions

import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.waterfall.entities.result.Waterfall
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResultType.BASIC
import com.drabenex.xmediator.core.domain.waterfall.entities.result.WaterfallResultType.FAST
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ResolveWaterfallBasicOnBackgroundLambda(
    private val loader: ResolveWaterfall,
    private val waterfall: Waterfall,
    private val previousData: ResolveData,
    private val fallbackLoadable: Loadable,
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val basicData =
            loader.resolveBasicInstances(waterfall, previousData)

        // The phase that produced a loadable is passed as the current one
        val result = if (basicData.successLoadable != null) {
            loader.runWaterfallPhase(
                waterfall, BASIC,
                basicData,
                FAST,
                previousData
            )
        } else {
            // With no basic success, FAST is the current phase and the basic data is passed in as
            // the previous one.
            loader.runWaterfallPhase(
                waterfall = waterfall,
                currentResultType = FAST,
                currentData = previousData,
                previousResultType = BASIC,
                previousData = basicData,
            )
        }

        // The fallback is used whenever the basic phase produced no loadable.
        val loadable = basicData.successLoadable ?: fallbackLoadable

        // This check comes after the phase work, so a cancelled caller receives no side effects.
        if (!scope.isActive) return

        if (basicData.hasInstanceSuccess()) {
            loader.notifierEcpmService.notifiedUpdate(loader.placementId, basicData.instanceSuccess!!.ecpm)

            // The fallback and the basic loadable go to DestroyFastInstanceOnMainContinuation on
            // the main dispatcher, and withContext suspends until that finishes.
            withContext(loader.dispatchers.main) {
                DestroyFastInstanceOnMainContinuation(fallbackLoadable, basicData.successLoadable).invoke(this)
            }
        }

        // The postbid holder, when present, receives the chosen loadable with the phase result.
        loader.postbidResult?.setLoadable(loadable, result)

        val nextPhase = waterfall.nextPhase
        // When the toggle is on and another phase exists, notifying is left to the next
        // resolution; otherwise the result is notified here.
        if (XMediatorToggles.isPostbidAfterFfiEnabled() && nextPhase != null) {
            loader.resolveNextWaterfallOnBackground(result, nextPhase, basicData)
        } else {
            loader.loadResultNotifier.notify(result)
        }
    }
}
