/*
 * Initialises the wrapped network with the request's consent settings plus the entries from
 * addXIfa, and stores the outcome in the wrapper's initResult. Init time is recorded in
 * statsRepository under the request name, and only when initialization succeeds.
 */
package com.drabenex.xmediator.core.domain.mediation

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.domain.consent.ConsentMapper
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.initialization.entities.InitializationRequest
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlin.coroutines.cancellation.CancellationException

/**
 * Assigns initResult unless cancelled; cancellation propagates. Any other thrown exception becomes
 * AdapterLoadError.Initialization instead of propagating.
 */
internal suspend fun MediationNetworkWrapper.launchInitJobLambda(config: InitializationRequest, application: Application, activity: WeakReference<Activity>) {
    initResult = try {
        // Taken before consent mapping, so the recorded time covers both the mapping and
        // initialize. For example, a start of 1000 and an end of 1250 record 250.
        val startTime = timeProvider()
        val consentConfig = ConsentMapper.toMap(config.consent)

        // On key clashes, addXIfa values replace consent values, because Map plus keeps the
        // right-hand entry.
        val initResult = network.initialize(
            config = consentConfig + addXIfa(),
            application = application,
            activity = activity
        ).also {
            if (it is Either.Success) {
                statsRepository.recordInitTime(config.name, timeProvider() - startTime)
            }
        }

        initResult
    } catch (e: CancellationException) {
        // This catch must come before the Throwable catch, or coroutine cancellation would be
        // turned into an init error.
        throw e
    } catch (e: Throwable) {
        XMediatorLogger.error {
            return@error "(MediationNetwork) Init exception: ${e.message}"
        }

        AdapterLoadError.Initialization.error()
    }
}
