/*
 * Walks the step handlers by index and moves to the next index only after each finished step has
 * been offered to the app's observer and then resumed. A step is skipped when it is unavailable,
 * turned off or ruled out by canRunStep. Otherwise it runs, and its outcome is mapped to a step
 * result. APPLIED, NOT_APPLICABLE and SKIPPED continue to the next step. DECLINED, RESTRICTED and
 * FAILED end the run with that result instead of COMPLETED.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyResultKind
import games.my.mrgs.privacy.MRGSPrivacyStep
import games.my.mrgs.privacy.MRGSPrivacyStepResult

/**
 * Runs the privacy steps one by one and reports each finished step to the app.
 *
 * When the app holds the flow after a step, the run continues only after the app resumes it, or,
 * if the app doesn't answer in time, on its own after 30 seconds. A late resume after that is
 * ignored.
 */
internal class PrivacyFlowRunner(
    internal val steps: List<PrivacyStepHandler>,
) {

    fun runStep(
        index: Int,
        context: AgeGateChecker2,
        observeStep: (MRGSPrivacyStep, MRGSPrivacyStepResult, () -> Unit) -> Boolean,
        onComplete: (PrivacyResultImpl) -> Unit,
    ) {
        // The run is complete once the index passes the last step. With three steps, index 3
        // reports COMPLETED, and an empty list completes at index 0.
        if (index >= steps.size) {
            MRGSLog.d("Privacy flow completed")
            onComplete(PrivacyResultImpl(MRGSPrivacyResultKind.COMPLETED))
            return
        }
        val handler = steps[index]
        // Every finish goes through onStepFinished, so the next step starts only after the
        // observer resumes or the 30-second timer fires.
        val continueWithNext = { runStep(index + 1, context, observeStep, onComplete) }
        val finish: (MRGSPrivacyStepResult, () -> Unit) -> Unit = { result, then ->
            onStepFinished(handler, observeStep, result, then)
        }
        when {
            !handler.isFinished -> {
                MRGSLog.d("Privacy step '${handler.step.logName}' is not available in this build")
                finish(MRGSPrivacyStepResult.SKIPPED, continueWithNext)
            }
            !StepEnabledChecks.isStepEnabled(context.config, handler.step) -> {
                MRGSLog.d("Privacy step '${handler.step.logName}' is turned off in the configuration")
                // skipStep is still called for a step that is turned off; CmpStepRunner returns
                // early here because it checks the same setting.
                handler.skipStep(context)
                finish(MRGSPrivacyStepResult.SKIPPED, continueWithNext)
            }
            // A true canRunStep skips the step rather than running it.
            handler.canRunStep(context) -> {
                MRGSLog.d("Privacy step '${handler.step.logName}' does not apply to the previous answers")
                handler.skipStep(context)
                finish(MRGSPrivacyStepResult.SKIPPED, continueWithNext)
            }
            else -> {
                // The handler completes with one outcome object, which handleOutcome compares by
                // equality with the shared holder instances.
                handler.runStep(context) { outcome ->
                    handleOutcome(handler, finish, continueWithNext, onComplete, outcome)
                }
            }
        }
    }

    private fun onStepFinished(
        handler: PrivacyStepHandler,
        observeStep: (MRGSPrivacyStep, MRGSPrivacyStepResult, () -> Unit) -> Boolean,
        result: MRGSPrivacyStepResult,
        then: () -> Unit,
    ) {
        MRGSLog.d("Privacy step '${handler.step.logName}' finished: ${result.logName}")
        awaitResume(handler.step, result, observeStep, then)
    }

    private fun awaitResume(
        step: MRGSPrivacyStep,
        result: MRGSPrivacyStepResult,
        observeStep: (MRGSPrivacyStep, MRGSPrivacyStepResult, () -> Unit) -> Boolean,
        then: () -> Unit,
    ) {
        // Read and written only inside runOnMainThread blocks. Whichever arrives first of the
        // app's resume, the timer or the immediate path calls then; any later call is ignored.
        var resumed = false
        val resume: (String) -> Unit = { source ->
            MainThread.runOnMainThread {
                if (!resumed) {
                    resumed = true
                    when (source) {
                        "delegate" -> MRGSLog.d("Privacy flow received resume from the app after '${step.logName}'; continuing")
                        "timeout" -> MRGSLog.error("The privacy listener held the flow at '${step.logName}' and never called resume — continuing without it after ${RESUME_TIMEOUT_MS / 1000}s")
                    }
                    then()
                }
            }
        }

        // observeStep returns true to hold the flow, and false to resume at once. A resume that
        // the app calls after that finds resumed already set and does nothing.
        if (!observeStep(step, result, { resume("delegate") })) {
            MRGSLog.d("Privacy flow continues after '${step.logName}' without waiting for the app")
            resume("immediate")
            return
        }

        MRGSLog.d("Privacy flow is waiting for the app to resume after '${step.logName}'")
        // The timer is scheduled only when the app holds the flow. It is not cancelled, but after
        // a resume it finds resumed already set.
        MainThread.postDelayed(RESUME_TIMEOUT_MS) { resume("timeout") }
    }

    private fun handleOutcome(
        handler: PrivacyStepHandler,
        finish: (MRGSPrivacyStepResult, () -> Unit) -> Unit,
        continueWithNext: () -> Unit,
        onComplete: (PrivacyResultImpl) -> Unit,
        outcome: ConsentActionBase,
    ) {
        when (outcome) {
            // Supervised maps to APPLIED, Denied to NOT_APPLICABLE and Success to SKIPPED; all
            // three continue to the next step.
            SupervisedStatusHolder.instance -> finish(MRGSPrivacyStepResult.APPLIED, continueWithNext)
            DeniedStatusHolder.instance -> finish(MRGSPrivacyStepResult.NOT_APPLICABLE, continueWithNext)
            SuccessStatusHolder.instance -> finish(MRGSPrivacyStepResult.SKIPPED, continueWithNext)
            // Pending and Default end the run once the observer resumes, with DECLINED or
            // RESTRICTED naming this step.
            PendingStatusHolder.instance -> {
                finish(MRGSPrivacyStepResult.DECLINED) { emitDeclined(onComplete, handler) }
            }
            DefaultStatusHolder.instance -> {
                finish(MRGSPrivacyStepResult.RESTRICTED) { emitRestricted(onComplete, handler) }
            }
            is ErrorState -> {
                val stepError: MRGSError? = outcome.error
                val message = "Privacy step '${handler.step.logName}' failed"
                val error = if (stepError == null) {
                    PrivacyExceptionImpl(
                        code = MRGSPrivacyErrorCode.STEP_FAILED,
                        message = message,
                        step = handler.step,
                    )
                } else {
                    // The details are trimmed, so a null errorText leaves no trailing space:
                    // domain net with code 5 gives "[net:5]".
                    val details = "[${stepError.domain}:${stepError.errorCode}] ${stepError.errorText ?: ""}".trim()
                    PrivacyExceptionImpl(
                        code = MRGSPrivacyErrorCode.STEP_FAILED,
                        message = "$message: $details",
                        step = handler.step,
                    )
                }
                // A failed step ends the run with FAILED and the exception built above.
                finish(MRGSPrivacyStepResult.FAILED) { emitFailed(onComplete, handler, error) }
            }
        }
    }

    private fun emitRestricted(onComplete: (PrivacyResultImpl) -> Unit, handler: PrivacyStepHandler) {
        onComplete(PrivacyResultImpl(MRGSPrivacyResultKind.RESTRICTED, handler.step))
    }

    private fun emitDeclined(onComplete: (PrivacyResultImpl) -> Unit, handler: PrivacyStepHandler) {
        onComplete(PrivacyResultImpl(MRGSPrivacyResultKind.DECLINED, handler.step))
    }

    private fun emitFailed(onComplete: (PrivacyResultImpl) -> Unit, handler: PrivacyStepHandler, error: PrivacyExceptionImpl) {
        onComplete(PrivacyResultImpl(MRGSPrivacyResultKind.FAILED, handler.step, error = error))
    }

    private companion object {
        /**
         * The hold limit in milliseconds; the timeout log divides it by 1000 to print 30s.
         */
        const val RESUME_TIMEOUT_MS = 30_000L
    }
}
