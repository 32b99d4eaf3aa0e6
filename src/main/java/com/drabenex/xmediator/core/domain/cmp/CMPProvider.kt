/*
 * Declares what a consent management platform adapter provides. It reports its name and version,
 * checks whether a privacy form is available, updates consent info from params, tells whether ads
 * can be requested, shows the privacy options form, gathers consent and resets. Activities are
 * passed as weak references, so a provider holding one does not keep the activity alive. Failures
 * come back as Either values with a CMPError.
 */
package com.drabenex.xmediator.core.domain.cmp

import android.app.Activity
import android.app.Application
import android.content.Context

import com.drabenex.xmediator.core.domain.core.Either

import java.lang.ref.WeakReference

import kotlinx.coroutines.Deferred

interface CMPProvider {
    val CMPName: String
    val CMPVersion: String

    fun isPrivacyFormAvailable(context: Context): Boolean
    /**
     * Returns a Deferred rather than suspending, so the caller decides when to await the update
     * result.
     */
    fun requestConsentInfoUpdate(
        reference: WeakReference<Activity>,
        application: Application,
        params: CMPParams,
    ): Deferred<Either<CMPError, Unit>>

    fun canRequestAds(
        reference: WeakReference<Activity>,
        application: Application,
    ): Boolean

    suspend fun showPrivacyOptionsForm(
        reference: WeakReference<Activity>,
        application: Application,
    ): Either<CMPError, Unit>

    fun reset(context: Context)

    suspend fun gatherConsentIfRequired(
        reference: WeakReference<Activity>,
        application: Application,
    ): Either<CMPError, Unit>

    /**
     * This default ignores onCompleted and delegates to the two-argument version, so the callback
     * never runs unless an implementation overrides this overload.
     */
    suspend fun gatherConsentIfRequired(
        reference: WeakReference<Activity>,
        application: Application,
        onCompleted: () -> Unit,
    ): Either<CMPError, Unit> =
        gatherConsentIfRequired(reference, application)
}
