/*
 * Adapts Google's User Messaging Platform consent SDK to the mediation library's CMPProvider
 * contract. No consent state is kept in fields: each call reads UMP's ConsentInformation for the
 * context it is given. requestConsentInfoUpdate builds the request parameters, adding forced debug
 * settings when asked, and returns a CompletableDeferred that it hands to the UMP listeners.
 * Gathering consent and showing the privacy options form both switch to the main thread and
 * suspend on a ConsentFormLauncher. A cleared activity reference yields ShowPrivacyFormFailed with
 * code 999.
 */
package com.drabenex.xmediator.mediation.google_ads

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.api.entities.CMPDebugGeography
import com.drabenex.xmediator.core.domain.cmp.CMPError
import com.drabenex.xmediator.core.domain.cmp.CMPParams
import com.drabenex.xmediator.core.domain.cmp.CMPProvider
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.wrapCallback
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class XMediatorGoogleUMPCMPProvider :
    CMPProvider {

    companion object {
        /**
         * gatherConsentIfRequired passes this 0 to ConsentFormLauncher, while
         * showPrivacyOptionsForm passes a literal 1. That number is the only difference between
         * the two launches.
         */
        const val DEFAULT_FLAG = 0
    }

    /**
     * A null geography gives null, so no debug settings are built. NotEEA and Other both map to
     * DEBUG_GEOGRAPHY_OTHER, and any further enum value falls to DEBUG_GEOGRAPHY_DISABLED.
     */
    private fun toCMPDGeography(eeaDebugGeography: CMPDebugGeography?): Int? =
        when (eeaDebugGeography) {
            CMPDebugGeography.EEA -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA
            CMPDebugGeography.NotEEA -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_OTHER
            CMPDebugGeography.RegulatedUSState -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_REGULATED_US_STATE
            CMPDebugGeography.Other -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_OTHER
            null -> null
            else -> ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_DISABLED
        }

    /**
     * A non-null FormError becomes a failure carrying its code and message, and null means the
     * form finished without error.
     */
    internal fun toFormResult(e: FormError?): Either<CMPError, Unit> {
        if (e != null) {
            return error(CMPError.ShowPrivacyFormFailed(e.errorCode, e.message))
        }
        return success(Unit)
    }

    override fun canRequestAds(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Boolean {
        // The activity reference is ignored here. The answer comes from the application-scoped
        // consent information as of the last update.
        return UserMessagingPlatform.getConsentInformation(application).canRequestAds()
    }

    override suspend fun gatherConsentIfRequired(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Either<CMPError, Unit> {
        // The return inside let exits the whole function with the launcher's result. The elvis
        // branch runs only when the activity is gone.
        return activityWeakReference.get()?.let { activity ->
            return withContext(Dispatchers.Main) {
                wrapCallback<Either<CMPError, Unit>> { ConsentFormLauncher(activity, this@XMediatorGoogleUMPCMPProvider, DEFAULT_FLAG).invoke(it) }
            }
        } ?: error(CMPError.ShowPrivacyFormFailed(999, "Activity not found."))
    }

    override val CMPName: String = "UMP"

    override val CMPVersion: String = "25.3.0.0"

    override fun isPrivacyFormAvailable(context: Context): Boolean {
        val consentInformation = UserMessagingPlatform.getConsentInformation(context)
        // Only REQUIRED counts, so any other status, such as one read before a consent info
        // update, gives false.
        return consentInformation.privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
    }

    override fun requestConsentInfoUpdate(
        activityWeakReference: WeakReference<Activity>,
        application: Application,
        params: CMPParams
    ): CompletableDeferred<Either<CMPError, Unit>> {
        val deferred = CompletableDeferred<Either<CMPError, Unit>>()
        // The deferred is completed with the error before it is returned, so callers awaiting it
        // resume at once.
        val activity = activityWeakReference.get() ?: run {
            deferred.complete(error(CMPError.ShowPrivacyFormFailed(999, "Activity not found.")))
            return deferred
        }
        val consentInformation = UserMessagingPlatform.getConsentInformation(application)
        val updatedRequestParams = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(params.tagForUnderAgeOfConsent)

        val cmpDebugSettings = params.debugOptions
        val debugGeography = cmpDebugSettings?.let { toCMPDGeography(it.cmpDebugGeography) }
        // Debug settings are built only when debug options exist and their geography maps to a
        // value. Force testing is switched on so that the chosen geography takes effect.
        val consentDebugSettings = if(cmpDebugSettings != null && debugGeography != null) {
            ConsentDebugSettings.Builder(application)
                .setDebugGeography(debugGeography)
                .setForceTesting(true)
                .build()
        } else null

        val consentInfoListener = ConsentInfoListener(deferred)
        // The same listener class serves both callbacks. Only the failure one also receives this
        // provider.
        val failureListener = ConsentInfoListener(deferred, this)
        consentInformation.requestConsentInfoUpdate(
            activity,
            updatedRequestParams.setConsentDebugSettings(consentDebugSettings)
                .build(),
            consentInfoListener,
            failureListener
        )
        return deferred
    }

    override fun reset(context: Context) {
        // Clears UMP's stored consent state, so canRequestAds and isPrivacyFormAvailable reflect
        // the cleared state until the next update.
        UserMessagingPlatform.getConsentInformation(context).reset()
    }

    override suspend fun showPrivacyOptionsForm(
        activityWeakReference: WeakReference<Activity>,
        application: Application
    ): Either<CMPError, Unit> {
        return activityWeakReference.get()?.let { activity ->
            return withContext(Dispatchers.Main) {
                // This mirrors gatherConsentIfRequired but passes 1 instead of DEFAULT_FLAG.
                wrapCallback<Either<CMPError, Unit>> { ConsentFormLauncher(activity, this@XMediatorGoogleUMPCMPProvider, 1).invoke(it) }
            }
        } ?: error(CMPError.ShowPrivacyFormFailed(999, "Activity not found."))
    }

}
