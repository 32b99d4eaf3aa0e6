package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.age.gate.MRGSAgeGateErrors
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.age.gate.MRGSAgeRangeResponseErrors
import games.my.mrgs.age.gate.internal.AgeRangeResponseImpl
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyStep

import org.json.JSONException
import org.json.JSONObject

/**
 * The age gate step of the privacy flow.
 *
 * Asks the store for the player's age range and maps the answer to the next
 * state of the flow. When the store gives no answer, a previously stored one
 * is reused if there is one.
 */
internal class AgeGateStep(private val ageGate: AgeGateChecker) : PrivacyStepHandler {

    override val step = MRGSPrivacyStep.AGE_GATE

    internal var ageRangeResponse: MRGSAgeRangeResponse? = null

    override val isFinished: Boolean = true

    override fun canRunStep(context: AgeGateChecker2): Boolean = false

    override fun skipStep(context: AgeGateChecker2) {}

    override fun runStep(
        context: AgeGateChecker2,
        completion: (ConsentActionBase) -> Unit,
    ) {
        val activity = context.activity
        if (activity == null) {
            // The system window of the store cannot be shown without an activity.
            MRGSLog.error("Cannot request the age range: MRGSPrivacy was started without an activity")
            return completion(ErrorState(PrivacyExceptionImpl(MRGSPrivacyErrorCode.NOT_SUPPORTED, "The age gate needs an activity to present the system window on", step).let { MRGSError(it.errorCode.code, it.message) }))
        }
        val callback = context.callback
        // A missing callback counts as not skipping.
        if (callback?.skipAgeGate == true) {
            // The server configuration asks to leave this player unclassified.
            MRGSLog.d("The server asked to skip the age gate for this player")
            return completion(SuccessStatusHolder.instance)
        }

        // Passes the integrator's request timeout on to the age gate when one is set
        context.config.ageGate.requestTimeoutSeconds?.let { MRGSAgeGate.getInstance(ageGate.platform ?: return@let).config.requestAgeRangeTimeoutSeconds = it.toDouble().toInt() }

        // The request is made only after the activity and skip checks above have passed.
        requestAgeRange(activity, context, completion)
    }

    /**
     * Handles the store's answer: an error is classified first, a missing answer
     * lets the flow continue, and any other answer is applied.
     */
    private fun handleResponse(
        completion: (ConsentActionBase) -> Unit,
        context: AgeGateChecker2,
        activity: Activity,
        response: MRGSAgeRangeResponse?,
        error: MRGSError?,
    ) {
        // An error always wins: any response delivered with it is ignored, and the error's
        // classification alone decides the next state.
        if (error != null) {
            return when (val outcome = classify(error)) {
                AgeGateOutcome.Continue -> completion(SuccessStatusHolder.instance)
                AgeGateOutcome.Fallback -> useCachedResponse(activity, context, completion)
                is AgeGateOutcome.Failure -> handleFailure(error, outcome.failure, context, activity, completion)
            }
        }
        if (response == null) return completion(SuccessStatusHolder.instance)

        applyResponse(response, context, activity, completion)
    }

    /** Maps an error of the age gate to what the flow does next. */
    private fun classify(error: MRGSError): AgeGateOutcome = when (error.errorCode) {
        // These codes continue the flow without reading the stored answer and without recording
        // any age range.
        MRGSAgeGateErrors.SKIPPED.code,
        MRGSAgeGateErrors.NOT_SUPPORTED_PLATFORM.code -> AgeGateOutcome.Continue
        MRGSAgeRangeResponseErrors.API_NOT_AVAILABLE.code,
        MRGSAgeRangeResponseErrors.PLAY_SERVICES_NOT_FOUND.code,
        MRGSAgeRangeResponseErrors.CANNOT_BIND_TO_SERVICE.code,
        MRGSAgeRangeResponseErrors.PLAY_STORE_VERSION_OUTDATED.code,
        MRGSAgeRangeResponseErrors.PLAY_SERVICES_VERSION_OUTDATED.code -> AgeGateOutcome.Failure(AgeGateFailure.STORE_SERVICES)
        MRGSAgeRangeResponseErrors.NETWORK_ERROR.code -> AgeGateOutcome.Failure(AgeGateFailure.NETWORK)
        MRGSAgeRangeResponseErrors.CLIENT_TRANSIENT_ERROR.code -> AgeGateOutcome.Failure(AgeGateFailure.TRANSIENT)
        // Every other error code falls back to the stored answer of an earlier session instead of
        // showing an alert.
        MRGSAgeGateErrors.INVALID_PARAMS.code -> AgeGateOutcome.Failure(AgeGateFailure.NOT_CONFIGURED)
        else -> AgeGateOutcome.Fallback
    }

    private fun applyResponse(
        response: MRGSAgeRangeResponse,
        context: AgeGateChecker2,
        activity: Activity,
        completion: (ConsentActionBase) -> Unit,
    ) {
        // Both copies are recorded before the status is checked, so an UNKNOWN answer is still
        // stored on the context.
        ageRangeResponse = response
        context.ageRangeResponse = response

        // The store could not tell the legal status: the player is asked to
        // complete age verification in the store.
        if (response.userLegalStatus == MRGSAgeRangeLegalStatus.UNKNOWN) {
            return presentAgeVerificationFailure(activity, context, completion)
        }

        // A shared age wins over the status. Without one, VERIFIED gives 18, EMPTY gives null and
        // any other status gives 0. For example, VERIFIED with no age gives 18, which meets the
        // default minimum of 13 and reaches ImpressionStats.
        val ageLower = response.ageLower?.toInt() ?: basicLegalStatusLowerBound(response.userLegalStatus)
        // Without a configured minimum, 13 is used.
        val minAge = context.config.ageGate.minimumAgeForAppAccess ?: 13
        when (response.userLegalStatus) {
            // Supervised players whose approval is pending or denied always end in the default
            // status, whatever the minimum age. A missing lower bound counts as zero here, so
            // consent becomes required.
            MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING,
            MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED -> {
                context.consentRequired = (ageLower ?: 0) < 13
                return completion(DefaultStatusHolder.instance)
            }
            else -> {} // continue further
        }
        // The consent threshold is fixed at 13 and does not follow the configured minimum. For
        // example, with age 16 and minimum 18, consent is not required, but the flow ends in the
        // default status.
        if (ageLower != null) {
            context.consentRequired = ageLower < 13
            MRGSLog.d("Age gate answered: the player is at least $ageLower")
            if (ageLower < minAge) return completion(DefaultStatusHolder.instance)
        } else {
            // With no lower bound, consentRequired keeps its previous value and the player is let
            // through.
            MRGSLog.d("Age gate answered without a shared lower bound")
        }

        completion(SupervisedStatusHolder.instance)
    }

    /**
     * Asks the player to complete age verification in the store. Whatever the
     * player picks, the flow then continues with the default status.
     */
    private fun presentAgeVerificationFailure(
        activity: Activity,
        context: AgeGateChecker2,
        completion: (ConsentActionBase) -> Unit,
    ) = (context.failureResolver as PrivacyAlertFlow).presentIssue(
        CancelledPrivacyResult.INSTANCE,
        context.config,
        context.config.alertPresenter,
        activity,
    ) { completion(DefaultStatusHolder.instance) }

    /**
     * The store did not answer. Reuses the answer stored by a previous session
     * when there is a known one; otherwise the flow continues.
     */
    private fun useCachedResponse(
        activity: Activity,
        context: AgeGateChecker2,
        completion: (ConsentActionBase) -> Unit,
    ) {
        val preferences: SharedPreferences = activity.getSharedPreferences("mrgs.age.gate", Context.MODE_PRIVATE)
        // The result is null when there is no entry, the JSON is malformed, or legalStatus does
        // not exactly match the name of a status constant.
        val stored = preferences.getString("last_response", null)?.let { json ->
            try {
                val values = JSONObject(json)
                MRGSAgeRangeLegalStatus.values()
                    .firstOrNull { it.name == values.optString("legalStatus") }
                    ?.let { status -> AgeRangeResponseImpl { restore(status, values) } }
            } catch (e: JSONException) {
                // Malformed stored JSON counts as no stored answer rather than as an error.
                null
            }
        }
        // An unknown stored answer carries nothing to reuse.
        if (
            stored == null || stored.userLegalStatus == MRGSAgeRangeLegalStatus.UNKNOWN
        ) return completion(SuccessStatusHolder.instance)

        MRGSLog.d("The store did not answer the age request, acting on its previous answer: ${stored.userLegalStatus}, at least ${stored.ageLower ?: "unknown"}")
        // A stored answer goes through the same rules as a fresh one and replaces
        // context.ageRangeResponse.
        applyResponse(stored, context, activity, completion)
    }

    /** Requests the age range from the store; the answer is handled in [handleResponse]. */
    private fun requestAgeRange(
        activity: Activity,
        context: AgeGateChecker2,
        completion: (ConsentActionBase) -> Unit,
    ) = ageGate.checkAgeRange(activity) { response, error ->
        handleResponse(completion, context, activity, response, error)
    }

    /** Shows the failed request to the player and follows the action the player picks. */
    private fun handleFailure(
        error: MRGSError,
        failure: AgeGateFailure,
        context: AgeGateChecker2,
        activity: Activity,
        completion: (ConsentActionBase) -> Unit,
    ) {
        // trim() drops the trailing space left when the error has no text.
        val e = PrivacyExceptionImpl(MRGSPrivacyErrorCode.STEP_FAILED, "Privacy step '${step.logName}' failed: [${error.domain}:${error.errorCode}] ${error.errorText.orEmpty()}".trim(), step)
        (context.failureResolver as PrivacyAlertFlow).presentIssue(
            AgeGateFailureError(e, failure),
            context.config,
            context.config.alertPresenter,
            activity,
        ) { action ->
            when {
                // Retries have no limit; each failed retry shows a new alert.
                action == PrivacyFailureAction.RETRY -> requestAgeRange(activity, context, completion)
                // CONTINUE is honoured only when the failure allows it. Otherwise it falls through
                // to the player-abort error below, as does ABORT_BY_PLAYER.
                action == PrivacyFailureAction.CONTINUE && failure.allowsContinue() -> useCachedResponse(activity, context, completion)
                // This is reached when the resolution is not automatic, when no activity is left,
                // or when the button id is unknown; the store's own error is passed on unwrapped.
                action == PrivacyFailureAction.ABORT -> completion(ErrorState(error))
                else -> completion(
                    ErrorState(
                        PrivacyExceptionImpl(
                            MRGSPrivacyErrorCode.ABORTED_BY_USER,
                            e.message?.takeIf { it.isNotEmpty() }?.let { "The player chose to abort the privacy flow: $it" } ?: "The player chose to abort the privacy flow",
                            step,
                        ).let { MRGSError(it.errorCode.code, it.message) },
                    ),
                )
            }
        }
    }

    private companion object {
        /** Lower bound implied by a legal status when the store shares no age. */
        fun basicLegalStatusLowerBound(legalStatus: MRGSAgeRangeLegalStatus): Int? = when (legalStatus) {
            MRGSAgeRangeLegalStatus.VERIFIED -> 18 // Verified adult without a disclosed age
            MRGSAgeRangeLegalStatus.EMPTY -> null // Unknown status
            else -> 0
        }
    }
}
