/*
 * A privacy-flow step that shows the COPPA flow only when the user is age-restricted or has a
 * verified legal status. runStep needs an activity. It copies any configured COPPA file names and
 * restrict flag into the shared MRGSCOPPA parameters and then calls showJaldaRixIfNeed.
 * onCoppaResult turns the callback into an error, denied or supervised outcome and records whether
 * consent is required.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.MRGSCOPPAUserUnderage
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyStep

internal class CoppaPrivacyStep(val coppa: MRGSCOPPA) : PrivacyStepHandler {

    override val step: MRGSPrivacyStep = MRGSPrivacyStep.COPPA

    /**
     * Fixed at true, so isFinished always reports true.
     */
    private val enabled: Boolean = true
    override val isFinished: Boolean get() = enabled

    override fun skipStep(context: AgeGateChecker2) {}

    override fun canRunStep(context: AgeGateChecker2): Boolean {
        // Runs only for age-restricted users or users with a verified legal status
        if (!context.isAgeRestricted && context.ageRangeResponse?.userLegalStatus != MRGSAgeRangeLegalStatus.VERIFIED) {
            return false
        }
        return true
    }

    override fun runStep(context: AgeGateChecker2, completion: (ConsentActionBase) -> Unit) {
        // Without an activity the step completes at once with a NOT_SUPPORTED error instead of
        // showing anything.
        val activity = context.activity ?: run {
            MRGSLog.error("Cannot run COPPA: MRGSPrivacy was started without an activity")
            val exception = PrivacyExceptionImpl(MRGSPrivacyErrorCode.NOT_SUPPORTED, "COPPA needs an activity to present its windows on", step)
            return completion(ErrorState(MRGSError(exception.errorCode.code, exception.message)))
        }
        // set params and run
        context.config.coppa.let {
            val restrictEnabled = it.isRestrictEnabled()
            // A null value means the flag is not configured, leaving the singleton's current
            // restrict setting in place.
            if (restrictEnabled != null) {
                MRGSCOPPA.getInstance().parameters.setRestrictEnabled(restrictEnabled)
            }
            val birthdayFile = it.birthdayFile
            val emailFile = it.emailFile
            val checkFile = it.checkFile
            val restrictFile = it.restrictFile

            // Only non-null file names overwrite the singleton's parameters; unset ones keep their
            // earlier values, and all are applied before the call below.
            MRGSCOPPA.getInstance().parameters.apply {
                birthdayFile?.let { this.birthdayFile = birthdayFile }
                emailFile?.let { this.emailFile = emailFile }
                checkFile?.let { this.checkFile = checkFile }
                restrictFile?.let { this.restrictFile = restrictFile }
            }
            // The callback hands the outcome to onCoppaResult together with this step and the same
            // activity.
            coppa.showJaldaRixIfNeed(activity) { result, error ->
                onCoppaResult(completion, context, this, activity, result, error)
            }
        }
    }

    companion object {
        fun onCoppaResult(completion: (ConsentActionBase) -> Unit, context: AgeGateChecker2, step: CoppaPrivacyStep, activity: Activity, result: MRGSCOPPAShowResult?, error: MRGSError?) {
            // An error takes precedence; a null result with no error still completes with an
            // ErrorState whose error is null.
            if (error != null) {
                return completion(ErrorState(error))
            }
            if (result == null) {
                return completion(ErrorState(null))
            }
            // Set before the reason is examined, so it is updated for every non-error outcome,
            // including outside-scope ones.
            context.consentRequired = MRGSCOPPA.getInstance().isUnderage(activity) == MRGSCOPPAUserUnderage.TRUE
            // Each listed reason completes with a shared singleton outcome instance rather than a
            // new object.
            when (result.resultReason) {
                MRGSCOPPAShowResult.Reason.OUTSIDE_SCOPE_COPPA -> {
                    return completion(DeniedStatusHolder.instance)
                }
                MRGSCOPPAShowResult.Reason.USER_OVERAGED, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED,
                    MRGSCOPPAShowResult.Reason.NO_AGREEMENT_UPDATES, MRGSCOPPAShowResult.Reason.UNKNOWN -> {
                    return completion(SupervisedStatusHolder.instance)
                }
            }
        }
    }
}
