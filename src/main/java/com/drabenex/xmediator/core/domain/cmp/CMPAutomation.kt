/*
 * Runs a two-stage consent flow through a CMPProvider and stores the outcome in the
 * ConsentRepository. run first asks the provider to refresh consent requirements and waits on the
 * returned Deferred. Only if that refresh succeeds does it ask the provider to gather consent.
 * Each of the three outcomes (refresh failed, gathering failed, consent gathered) logs a
 * completion status and saves exactly one CMPAutomationResult. All provider inputs travel together
 * in a CMPProviderContext.
 */
package com.drabenex.xmediator.core.domain.cmp

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.consent.ConsentRepository
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlinx.coroutines.Deferred

internal class CMPAutomation constructor(
    private val consentRepository: ConsentRepository
) {
    private val cmpProviderFactory = CMPProviderFactory

    /**
     * Bundles everything the provider calls need for one run; the activity is held weakly and
     * passed through to the provider as is.
     */
    data class CMPProviderContext(
        val activityWeakReference: WeakReference<Activity>,
        val application: Application,
        val cmpProvider: CMPProvider,
        val consentInformation: ConsentInformation
    )

    /**
     * Starting the refresh returns a Deferred at once, and the caller stays suspended until the
     * whole chain, including the repository save, finishes.
     */
    suspend fun run(context: CMPProviderContext) {
        val requestInfoUpdate = requestConsentInfoUpdate(context)
        runConsentInfoUpdate(context, requestInfoUpdate)
    }

    private suspend fun runConsentInfoUpdate(
        context: CMPProviderContext,
        consentInfoUpdate: Deferred<Either<CMPError, Unit>>
    ) {
        // Suspends until the provider completes the refresh; the Either result decides whether the
        // flow continues or stops here.
        when (val result = consentInfoUpdate.await()) {
            is Either.Error -> {
                logError(result.error.reason)
                // Consent gathering is never attempted after a failed refresh, so this is the only
                // save on this path.
                saveAutomationResult(context, CMPAutomationResult.AutomationStatus.RequirementsUpdateFailed)
            }
            is Either.Success -> {
                runGatherConsent(context)
            }
        }
    }

    private suspend fun runGatherConsent(context: CMPProviderContext) {
        when (val result = gatherConsentIfRequired(context)) {
            is Either.Error -> {
                logError(result.error.reason)
                saveAutomationResult(context, CMPAutomationResult.AutomationStatus.ConsentFailed)
            }
            is Either.Success -> {
                saveAutomationResult(context, CMPAutomationResult.AutomationStatus.ConsentGathered)
            }
        }
    }

    /**
     * Not a suspend function: it only starts the provider's work and hands back its Deferred for
     * runConsentInfoUpdate to await.
     */
    private fun requestConsentInfoUpdate(context: CMPProviderContext): Deferred<Either<CMPError, Unit>> {
        XMediatorLogger.info(Category.cmpAutomation) { consentUpdateMessage() }
        return context.cmpProvider.requestConsentInfoUpdate(
            activityRef = context.activityWeakReference,
            application = context.application,
            params = CMPParams(
                tagForUnderAgeOfConsent = context.consentInformation.isChildDirected ?: false,
                debugOptions = context.consentInformation.cmpDebugSettings
            )
        )
    }

    private suspend fun gatherConsentIfRequired(context: CMPProviderContext): Either<out CMPError, Unit> {
        XMediatorLogger.info(Category.cmpAutomation) { gatherConsentMessage() }
        return context.cmpProvider.gatherConsentIfRequired(context.activityWeakReference, context.application)
    }

    /**
     * Logs the status, then saves it along with the provider's name and version. canRequestAds is
     * read at save time, so it reflects the provider's state after the refresh failure or the
     * gathering step.
     */
    private suspend fun saveAutomationResult(
        context: CMPProviderContext,
        status: CMPAutomationResult.AutomationStatus
    ) {
        logStatus(status)
        consentRepository.save(
            CMPAutomationResult(
                status = status,
                cmpProviderName = context.cmpProvider.getCMPName(),
                cmpProviderVersion = context.cmpProvider.getCMPVersion(),
                canRequestAds = context.cmpProvider.canRequestAds(context.activityWeakReference, context.application)
            )
        )
    }

    companion object {
        private fun gatherConsentMessage(): String = "Gather consent if required called..."
        private fun consentUpdateMessage(): String = "Consent requirements update requested..."
        private fun errorMessage(reason: String) = "Error: $reason"
        private fun automationCompleteMessage(status: CMPAutomationResult.AutomationStatus) =
            "CMP Automation complete! Result: ${status.description}"

        private fun logStatus(status: CMPAutomationResult.AutomationStatus) {
            XMediatorLogger.info(Category.cmpAutomation) {
                automationCompleteMessage(status)
            }
        }

        private fun logError(reason: String) {
            XMediatorLogger.error(Category.cmpAutomation) {
                errorMessage(reason)
            }
        }
    }
}
