package games.my.mrgs.privacy.internal

import games.my.mrgs.privacy.MRGSPrivacyStep

/**
 * Each handler serves one MRGSPrivacyStep and receives the same flow context for checking,
 * skipping and running.
 */
internal interface PrivacyStepHandler {

    val step: MRGSPrivacyStep

    /** True when the step is to be skipped for the previous answers. */
    fun canRunStep(context: AgeGateChecker2): Boolean

    val isFinished: Boolean

    fun skipStep(context: AgeGateChecker2)

    fun runStep(context: AgeGateChecker2, completion: (ConsentActionBase) -> Unit)
}
