/*
 * Runs one consent setup attempt under the implementation's mutex by racing a timeout, an optional
 * country check and the consent info update inside a single child job. The racers share the atomic
 * state, and the timeout and country check report only by moving it from NONE, so the first to do
 * so picks the skip reason. The update callback still reports readiness if nothing set FINISHED
 * first. Each call cancels the previous job and then suspends until its own job ends.
 */
package games.my.mrgs.ump.internal

import android.app.Activity
import android.util.Log
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import games.my.mrgs.MRGSError
import games.my.mrgs.internal.bus.ConsentEvents
import games.my.mrgs.internal.bus.data.ConsentStatus
import games.my.mrgs.ump.MRGSUmp
import games.my.mrgs.ump.MRGSUmpSetupParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import java.util.concurrent.TimeUnit

@Suppress("TooGenericExceptionCaught", "ReturnCount", "NestedBlockDepth", "CognitiveComplexMethod")
internal suspend fun CoroutineScope.runSetup(
    impl: MRGSUmpImpl,
    setupParams: MRGSUmpSetupParams,
    consentInformation: ConsentInformation?,
    activity: Activity
) = impl.mutex.withLock {
    // Any other MRGSUmpSetupParams implementation makes this cast throw ClassCastException.
    val params = setupParams as DefaultSetupParams
    // Because && short-circuits, setupStarted flips only on the first call that requests Firebase,
    // so the app is initialized at most once.
    if (params.initFirebase && impl.setupStarted.compareAndSet(false, true)) {
        ConsentUtils2.initFirebaseApp(impl.context)
    }

    // Cancels an earlier run's job so its racers stop before new ones start.
    impl.job?.cancel()

    val ourJob = launch {
        coroutineScope {
            // A timeout of zero or less disables this racer, for example 5 seconds becomes a 5000
            // ms delay.
            if (impl.state.get() != SetupState.FINISHED && params.timeoutSeconds > 0) {
                Log.d("MRGService", "[MRGSUmp] Run init timeout: ${params.timeoutSeconds}")
                launch {
                    delay(TimeUnit.SECONDS.toMillis(params.timeoutSeconds))
                    while (true) {
                        // The timeout wins only if the state is still NONE; once another racer has
                        // changed the state, the loop exits without reporting.
                        if (impl.state.compareAndSet(SetupState.NONE, SetupState.TIMEOUT)) {
                            Log.d("MRGService", "[MRGSUmp] Timeout init reached")
                            ConsentEvents.publish(ConsentStatus.TIMEOUT)
                            impl.listenerHolder.onInitializationSkipped(
                                reason = MRGSUmp.InitializationSkipReason.TIMEOUT
                            )
                            break
                        }
                        if (impl.state.get() != SetupState.NONE) {
                            break
                        }
                    }
                }
            }

            // Kept so the update loop can tell whether the check is still running; null when no
            // check was started.
            val checkCountryJob = if (impl.state.get() != SetupState.FINISHED && params.checkCountry) {
                Log.d("MRGService", "[MRGSUmp] Run country checking")
                launch {
                    val shouldInitialize = impl.apiClient.shouldInitializeUmp(impl.context)
                    Log.d("MRGService", "[MRGSUmp] Checking country completed: should initialize UMP - $shouldInitialize")

                    if (!shouldInitialize) {
                        do {
                            if (impl.state.compareAndSet(SetupState.NONE, SetupState.NOT_TCF_COUNTY)) {
                                Log.d("MRGService", "[MRGSUmp] Try to skip UMP, cause: User is not under tcf")

                                ConsentEvents.publish(ConsentStatus.NOT_TCF_COUNTRY)
                                impl.listenerHolder.onInitializationSkipped(
                                    reason = MRGSUmp.InitializationSkipReason.NOT_TCF_COUNTRY
                                )
                                break
                            }
                        } while (impl.state.get() == SetupState.NONE)
                    }
                }
            } else null

            launch {
                Log.d("MRGService", "[MRGSUmp] Run request consent update")

                // Adapts the callback API to suspension; the loop below treats null as success and
                // a FormError as failure.
                suspend fun requestUpdate(): FormError? =
                    suspendCancellableCoroutine { continuation ->
                        consentInformation!!.requestConsentInfoUpdate(
                            activity,
                            params.requestParameters(activity),
                            ConsentSuccessListener(continuation),
                            ConsentFailureListener(continuation),
                        )
                    }

                var formError: FormError?

                while (true) {
                    formError = requestUpdate()
                    if (formError == null) {
                        break
                    }

                    // While the country check may still skip UMP, failures are retried every 250
                    // ms instead of being reported.
                    if (checkCountryJob?.isActive == true) {
                        Log.d(
                            "MRGService",
                            "[MRGSUmp] Request consent update failed with error: $formError, try again in 250ms"
                        )
                        delay(250L)
                    } else {
                        Log.d(
                            "MRGService",
                            "[MRGSUmp] Request consent update failed: $formError"
                        )
                        // A failed update with no country check running reports the error and
                        // cancels the whole scope, stopping the timeout racer too.
                        ConsentEvents.publish(ConsentStatus.TIMEOUT)
                        impl.listenerHolder.onError(
                            MRGSError(
                                "com.google",
                                formError.errorCode,
                                formError.message
                            )
                        )
                        return@launch this@coroutineScope.cancel()
                    }

                    // Retrying also stops once the country check has ended during the delay and an
                    // outcome has already been reported; otherwise one more attempt decides it.
                    if (checkCountryJob?.isActive != true && impl.state.get() != SetupState.NONE) {
                        return@launch
                    }

                    Log.d("MRGService", "[MRGSUmp] Run request consent update")
                }

                impl.setupParams = setupParams
                // The state is forced to FINISHED whatever came before, so onReady still fires
                // after a TIMEOUT or NOT_TCF_COUNTY outcome; only a prior FINISHED suppresses it.
                val prevState = impl.state.getAndSet(SetupState.FINISHED)
                if (prevState != SetupState.FINISHED) {
                    Log.d("MRGService", "[MRGSUmp] Request consent updated (prev state: $prevState)")
                    impl.listenerHolder.onReady()
                    impl.onConsentChanged(successfully = false)
                }

                // Cancels the remaining racers, such as a pending timeout delay, so the scope and
                // the joined job can complete.
                this@coroutineScope.cancel()
            }
        }
    }

    // Stored so the next call can cancel this run.
    impl.job = ourJob

    // Joining while holding the mutex keeps setup calls from overlapping.
    ourJob.join()
}
